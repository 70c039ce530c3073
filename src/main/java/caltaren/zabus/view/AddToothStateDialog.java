/*
 * Builds a reusable Swing dialog that collects the kind, name and colour of a new tooth state and
 * turns them into a State object. The constructor lays out the components and then calls reset().
 * The caller repeats reset() before each showing. Picking a kind in the type box enables only the
 * option box that kind uses. Confirming trims and checks the name, builds the matching State
 * subclass, records RESULT_OK and hides the window. When a modal setVisible(true) returns, the
 * caller reads getResult() and getState().
 */
package caltaren.zabus.view;

import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.SelectionMethod;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.StrokeType;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Okno dodawania nowego stanu zęba w opcjach kolorów: rodzaj (region, korona, krawędź, proteza),
 * nazwa i kolor, a dla regionu sposób zaznaczania, dla krawędzi rodzaj linii. Okno jest używane
 * wielokrotnie: reset() czyści je przed każdym otwarciem. Wynik 0 oznacza zatwierdzenie; wtedy
 * getState() zwraca AreaState dla regionu, EdgeState dla krawędzi i State dla korony i protezy.
 */
public class AddToothStateDialog extends javax.swing.JDialog {

    /**
     * Codes returned by getResult(). The result starts at RESULT_CANCEL, and reset() sets it back,
     * so only a confirm that passes the name check yields RESULT_OK.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    /** Rodzaj dodawanego stanu; kolejność odpowiada pozycjom listy rodzajów w oknie. */
    public static enum StateType {

        /**
         * The combo model is built from values(), so the order of these constants is the order of
         * the list. reset() selects areaState by identity, so reordering them does not change the
         * default.
         */
        areaState("Region"),
        crownState("Korona"),
        edgeState("Krawędź"),
        plateState("Proteza");

        private final String label;

        private StateType(String label) {
            this.label = label;
        }

        /**
         * The combo box shows what toString returns, so the user sees the Polish label rather than
         * the constant name.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /** Kolor nowego stanu, zanim użytkownik wybierze inny. */
    private static final Color DEFAULT_COLOR = Color.RED;

    /**
     * Stays RESULT_CANCEL until okButtonActionPerformed succeeds. The frame's close button only
     * hides the window (HIDE_ON_CLOSE) and leaves this value as it was.
     */
    private int result = RESULT_CANCEL;
    /**
     * This colour is passed to the new state, and setColor keeps it equal to the preview panel's
     * background.
     */
    private Color color = DEFAULT_COLOR;
    /**
     * Assigned only by okButtonActionPerformed, and only after the name check passes.
     */
    private State state;

    /** Creates new form AddToothStateDialog */
    public AddToothStateDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // initComponents must run first, because reset() writes into the components it creates.
        reset();
    }

    /** Przywraca stan początkowy: region, pusta nazwa, kolor domyślny, brak wyniku. */
    public void reset() {
        // Clearing result and state first means a dialog reused after an earlier confirm reports a
        // cancel again unless the user confirms anew.
        result = RESULT_CANCEL;
        state = null;
        typeCB.setSelectedItem(StateType.areaState);
        nameTF.setText("");
        selectionCB.setSelectedItem(SelectionMethod.Anything);
        strokeCB.setSelectedItem(StrokeType.Straight);
        setColor(DEFAULT_COLOR);
        // Called directly so the enabled option boxes match the region kind selected just above.
        updateTypeControls();
        // Puts the caret in the name field, which is the only value okButtonActionPerformed
        // refuses to accept empty.
        nameTF.requestFocusInWindow();
    }

    public int getResult() {
        return result;
    }

    public StateType getStateType() {
        // typeCB's model holds only StateType values, filled from StateType.values() in
        // initComponents.
        return (StateType) typeCB.getSelectedItem();
    }

    /** Stan zbudowany przy zatwierdzeniu; null, jeśli okno anulowano. */
    public State getState() {
        return state;
    }

    private void setColor(Color color) {
        // The field and the preview change together, so the swatch always shows the colour that
        // confirming will use.
        this.color = color;
        colorPreview.setBackground(color);
    }

    /** Sposób zaznaczania dotyczy tylko regionu, rodzaj linii tylko krawędzi. */
    private void updateTypeControls() {
        StateType type = getStateType();
        // Korona and Proteza enable neither option box, because okButtonActionPerformed builds a
        // plain State for them and reads neither box.
        selectionCB.setEnabled(type == StateType.areaState);
        selectionLabel.setEnabled(type == StateType.areaState);
        strokeCB.setEnabled(type == StateType.edgeState);
        strokeLabel.setEnabled(type == StateType.edgeState);
    }

    private void colorButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The chooser opens on the current colour and returns null when the user cancels it, in
        // which case the colour stays unchanged.
        Color chosen = JColorChooser.showDialog(this, "Wybierz kolor", color);
        if (chosen != null) {
            setColor(chosen);
        }
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimming means a name of only spaces counts as empty. A name like "  Caries " is stored
        // as "Caries".
        String name = nameTF.getText().trim();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Podaj nazwę nowego stanu", "Błąd", JOptionPane.WARNING_MESSAGE);
            nameTF.requestFocusInWindow();
            // Returning here keeps the dialog open with result and state untouched, so the user
            // can correct the name and press OK again.
            return;
        }
        // Example: kind Krawędź with stroke Straight builds EdgeState(name, color, Straight).
        // Korona and Proteza both fall through to default and get a plain State.
        switch (getStateType()) {
            case areaState:
                state = new AreaState(name, color, (SelectionMethod) selectionCB.getSelectedItem());
                break;
            case edgeState:
                state = new EdgeState(name, color, (StrokeType) strokeCB.getSelectedItem());
                break;
            default:
                state = new State(name, color);
                break;
        }
        // state is assigned before doClose, so getState() already holds the new object when the
        // modal showing returns to the caller.
        doClose(RESULT_OK);
    }

    private void doClose(int result) {
        this.result = result;
        // Hiding instead of disposing keeps the components for the next reset() and showing.
        setVisible(false);
    }

    private void initComponents() {

        typeLabel = new javax.swing.JLabel();
        typeCB = new javax.swing.JComboBox<StateType>();
        nameLabel = new javax.swing.JLabel();
        nameTF = new javax.swing.JTextField();
        colorLabel = new javax.swing.JLabel();
        colorPreview = new javax.swing.JPanel();
        colorButton = new javax.swing.JButton();
        selectionLabel = new javax.swing.JLabel();
        selectionCB = new javax.swing.JComboBox<SelectionMethod>();
        strokeLabel = new javax.swing.JLabel();
        strokeCB = new javax.swing.JComboBox<StrokeType>();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing from the frame hides the window like doClose does, but it sets no result.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Nowy stan");
        setResizable(false);

        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        typeLabel.setText("Rodzaj:");
        typeCB.setModel(new DefaultComboBoxModel<StateType>(StateType.values()));
        typeCB.setName("typeCB"); // NOI18N
        // Each change of kind re-runs updateTypeControls, so the option boxes follow the
        // selection.
        typeCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateTypeControls();
            }
        });

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nameLabel.setText("Nazwa:");
        nameTF.setName("nameTF"); // NOI18N

        colorLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        colorLabel.setText("Kolor:");
        colorPreview.setBorder(javax.swing.BorderFactory.createLineBorder(Color.GRAY));
        // The preview swatch is 40 by 20, and the layout pins it at that size both horizontally
        // and vertically.
        colorPreview.setPreferredSize(new Dimension(40, 20));
        colorPreview.setName("colorPreview"); // NOI18N
        colorButton.setText("zmień kolor");
        colorButton.setName("colorButton"); // NOI18N
        colorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colorButtonActionPerformed(evt);
            }
        });

        selectionLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        selectionLabel.setText("Zaznaczanie:");
        // Both option boxes list every enum constant in declaration order. reset() selects
        // Anything here and Straight in strokeCB.
        selectionCB.setModel(new DefaultComboBoxModel<SelectionMethod>(SelectionMethod.values()));
        selectionCB.setName("selectionCB"); // NOI18N

        strokeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        strokeLabel.setText("Linia:");
        strokeCB.setModel(new DefaultComboBoxModel<StrokeType>(StrokeType.values()));
        strokeCB.setName("strokeCB"); // NOI18N

        okButton.setText("Dodaj");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Anuluj");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cancel records RESULT_CANCEL and hides the dialog. The state field is not
                // touched here.
                doClose(RESULT_CANCEL);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The layout has two columns: right-aligned labels and a field column whose combo boxes
        // and text field prefer 220 pixels. The OK and cancel buttons sit at the trailing edge of
        // the field column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(typeLabel)
                    .addComponent(nameLabel)
                    .addComponent(colorLabel)
                    .addComponent(selectionLabel)
                    .addComponent(strokeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(typeCB, 0, 220, Short.MAX_VALUE)
                    .addComponent(nameTF, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(colorPreview, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(colorButton))
                    .addComponent(selectionCB, 0, 220, Short.MAX_VALUE)
                    .addComponent(strokeCB, 0, 220, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // Rows run type, name, colour, selection and stroke, then the buttons after a larger
        // unrelated gap. The colour row aligns centres, while the other rows align text baselines.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(colorLabel)
                    .addComponent(colorPreview, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectionLabel)
                    .addComponent(selectionCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(strokeLabel)
                    .addComponent(strokeCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // pack() sizes the window from the preferred sizes above. With setResizable(false), that
        // size stays fixed.
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton colorButton;
    private javax.swing.JLabel colorLabel;
    private javax.swing.JPanel colorPreview;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameTF;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox<SelectionMethod> selectionCB;
    private javax.swing.JLabel selectionLabel;
    private javax.swing.JComboBox<StrokeType> strokeCB;
    private javax.swing.JLabel strokeLabel;
    private javax.swing.JComboBox<StateType> typeCB;
    private javax.swing.JLabel typeLabel;
}
