/*
 * Lets the user view and edit the colours and other properties of four lists of tooth states
 * (regions, plates, crowns and edges) and the single implant colour. Each list is shown in its own
 * table, backed by a model built from the lists held by the ToothStatesControler singleton. By
 * default the tables allow private colour edits only. Ticking the shared-data checkbox first asks
 * for the current user's password, then switches every model to public editing and enables adding
 * and removing states. Nothing reaches the database until saveOptions runs, which pushes each
 * model's added, removed and recoloured states to ToothStore and refreshes the controller.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.dao.PropertiesController;
import caltaren.zabus.dao.ToothStore;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.DBIntegrityException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.AddToothStateDialog;
import caltaren.zabus.view.VerifyPasswordDialog;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.SelectionMethod;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.StrokeType;
import caltaren.zabus.view.teeth.state.ToothStatesControler;
import caltaren.zabus.view.utils.AreaStatesTableModel;
import caltaren.zabus.view.utils.ColorEditor;
import caltaren.zabus.view.utils.ColorRenderer;
import caltaren.zabus.view.utils.EdgeStatesTableModel;
import caltaren.zabus.view.utils.IconMaker;
import caltaren.zabus.view.utils.OptionsCard;
import caltaren.zabus.view.utils.StatesTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Panel opcji kolorów stanów zębów
 */
public class OptionsColorsPanel extends JPanel implements OptionsCard {
    /**
     * One bundle shared by all instances supplies the column headers, the intro text and the
     * checkbox label; a missing key makes getString throw while the panel is being built.
     */
    private static final ResourceBundle optionsPanelsBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");;

    /**
     * Table model for the region list, with three columns: element, selection method and colour.
     */
    private AreaStatesTableModel regionsTableModel;
    /**
     * Two-column model (element, colour) for plates; crownsTableModel below uses the same headers.
     */
    private StatesTableModel platesTableModel;
    private StatesTableModel crownsTableModel;
    /**
     * Three-column model (element, stroke type, colour) for edges.
     */
    private EdgeStatesTableModel edgesTableModel;
    /**
     * Builds the small colour swatch icons shown on implantButton; it is created in the
     * constructor after the components exist.
     */
    IconMaker iconMaker;
    /**
     * Created lazily on the first implant button press and kept afterwards; saveOptions writes the
     * implant colour only once this is non-null.
     */
    JColorChooser implantColorChooser = null;
    /**
     * Modal dialog wrapping implantColorChooser, created together with it and reused on later
     * presses.
     */
    JDialog implantColorDialog = null;
    /**
     * Add-state dialog, created on the first add press and reused, so each use must start with
     * reset().
     */
    AddToothStateDialog dialog = null;
    /** flaga dla edycji danych wspólnych dla WSZYSTKICH plików typu TPE
     * jezeli jest wstawiona true wówczas podczas aktualizacji wymuszana jest zmiana powiązań ze wszstkimi
     * rekordami tabel
     * */
    boolean editingShared = false;
    private SysOptions options;
    private JButton addButton;
    private JPanel contentPanel;
    private JScrollPane contentSP;
    private JTable crownsTable;
    private JTable edgesTable;
    private JCheckBox editTpeCB;
    private JButton implantButton;
    private JLabel introLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JTable platesTable;
    private JTable regionsTable;
    private JButton removeButton;

    /** konstruktor - inicjuje wszystkie niezbędne dane */
    public OptionsColorsPanel(SysOptions options) {
        // Kept for the panel's lifetime; none of the methods shown here read it.
        this.options = options;
        // Must run before initComponents, because initComponents passes the four model fields to
        // the tables and would install null models otherwise.
        myInit();
        initComponents(); //wygenerowane przez NetBeans
        // Runs after initComponents because it configures the table objects and their column
        // models, which only exist from then on.
        initTables();
        // Swatches are drawn as a 12x12 square inset 2 pixels from the top-left of the loaded base
        // icon.
        iconMaker = new IconMaker(IconMaker.loadIcon(), new Rectangle(2, 2, 12, 12));
        // The button starts out showing the implant colour currently held by ToothType.Implant.
        implantButton.setIcon(iconMaker.makeicon(ToothType.Implant.getColor()));
    }

    /** inicjuje tablele w panelu 
    * @see caltaren.zabus.view.utils.ColorRenderer
    * @see caltaren.zabus.view.utils.ColorEditor
    * */
    private void initTables() {
        // Default editor and renderer by class apply to every column whose model reports Color as
        // its column class, so the colour column in each table gets a colour editor without
        // indexing it.
        regionsTable.setDefaultEditor(Color.class, new ColorEditor());
        regionsTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
        // Column 1 of the region table is the selection-method column (see areaStatesColumns in
        // myInit), edited through a combo box holding every SelectionMethod value.
        regionsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(SelectionMethod.values())));

        platesTable.setDefaultEditor(Color.class, new ColorEditor());
        platesTable.setDefaultRenderer(Color.class, new ColorRenderer(true));

        crownsTable.setDefaultEditor(Color.class, new ColorEditor());
        crownsTable.setDefaultRenderer(Color.class, new ColorRenderer(true));

        edgesTable.setDefaultEditor(Color.class, new ColorEditor());
        edgesTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
        // Column 1 of the edge table is the stroke column, edited through a combo box over every
        // StrokeType value; if the column order in myInit changes, these indexes must change too.
        edgesTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(StrokeType.values())));
    }

    /** inicjuje zmienne */
    private void myInit() {
        // Header arrays must line up with the columns each model exposes; index 1 in the area and
        // edge arrays is the column that initTables gives a combo editor.
        String[] statesColumns = {optionsPanelsBundle.getString("column_element"),
            optionsPanelsBundle.getString("column_color")};
        String[] areaStatesColumns = {optionsPanelsBundle.getString("column_element"),
            optionsPanelsBundle.getString("column_selection"),
            optionsPanelsBundle.getString("column_color")};
        String[] edgeStatesColumns = {optionsPanelsBundle.getString("column_element"),
            optionsPanelsBundle.getString("column_stroke"),
            optionsPanelsBundle.getString("column_color")};
        // All four models wrap lists taken from the same controller instance, and saveOptions
        // later hands the models' lists back to that controller.
        ToothStatesControler tsCtrl = ToothStatesControler.getInstance();
        platesTableModel = new StatesTableModel(statesColumns, tsCtrl.getPlatesList());
        crownsTableModel = new StatesTableModel(statesColumns, tsCtrl.getCrownsList());
        regionsTableModel = new AreaStatesTableModel(areaStatesColumns, tsCtrl.getRegionsList());
        edgesTableModel = new EdgeStatesTableModel(edgeStatesColumns, tsCtrl.getEdgesList());
    }

    /**Zawiera kod wygenerowany przez moduł wizualizacji Netbeans */
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        introLabel = new JLabel();
        contentSP = new JScrollPane();
        contentPanel = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        regionsTable = new JTable();
        jLabel2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        platesTable = new JTable();
        jLabel3 = new JLabel();
        jScrollPane3 = new JScrollPane();
        crownsTable = new JTable();
        jLabel4 = new JLabel();
        jScrollPane4 = new JScrollPane();
        edgesTable = new JTable();
        jLabel5 = new JLabel();
        implantButton = new JButton();
        addButton = new JButton();
        removeButton = new JButton();
        editTpeCB = new JCheckBox();

        introLabel.setText(optionsPanelsBundle.getString("tooth_color_intro"));
        introLabel.setName("introLabel"); // NOI18N

        contentSP.setName("contentSP"); // NOI18N

        contentPanel.setName("contentPanel"); // NOI18N

        jLabel1.setText("Regiony");
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane1.setAutoscrolls(true);
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The model must already exist here, which is why the constructor calls myInit first.
        regionsTable.setModel(regionsTableModel);
        regionsTable.setName("regionsTable"); // NOI18N
        // A press in any table clears the selection in the other three, so removeSelectedState
        // sees at most one table with a selected row.
        regionsTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                regionsTableMousePressed(evt);
            }
        });
        jScrollPane1.setViewportView(regionsTable);

        jLabel2.setText("Protezy");
        jLabel2.setName("jLabel2"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        platesTable.setModel(platesTableModel);
        platesTable.setName("platesTable"); // NOI18N
        platesTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                platesTableMousePressed(evt);
            }
        });
        jScrollPane2.setViewportView(platesTable);

        jLabel3.setText("Korony");
        jLabel3.setName("jLabel3"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        crownsTable.setModel(crownsTableModel);
        crownsTable.setName("crownsTable"); // NOI18N
        crownsTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                crownsTableMousePressed(evt);
            }
        });
        jScrollPane3.setViewportView(crownsTable);

        jLabel4.setText("Krawędzie");
        jLabel4.setName("jLabel4"); // NOI18N

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        edgesTable.setModel(edgesTableModel);
        edgesTable.setName("edgesTable"); // NOI18N
        edgesTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                edgesTableMousePressed(evt);
            }
        });
        jScrollPane4.setViewportView(edgesTable);

        jLabel5.setText("Implant");
        jLabel5.setName("jLabel5"); // NOI18N

        implantButton.setText("zmien kolor");
        implantButton.setName("implantButton"); // NOI18N
        // Opens the implant colour chooser; the chosen colour is stored only when saveOptions
        // runs.
        implantButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                implantButtonActionPerformed(evt);
            }
        });

        // Stacks the four labelled tables vertically inside contentPanel; each scroll pane has a
        // preferred height of 90 and may grow without limit, and the implant label and button
        // share the last row.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane2)
                        .addComponent(jScrollPane1)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(jLabel3)
                        .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                        .addComponent(jLabel4)
                        .addComponent(jScrollPane4)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                            .addComponent(jLabel5)
                            .addGap(18, 18, 18)
                            .addComponent(implantButton)))
                    .addGap(11, 11, 11))
        );
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel1)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabel2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabel3)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabel4)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(implantButton))
                    .addContainerGap())
        );

        // contentPanel is itself scrolled, so the four tables stay reachable when the panel is
        // shorter than their combined height.
        contentSP.setViewportView(contentPanel);

        addButton.setText("Dodaj");
        // Starts disabled; editTpeCBActionPerformed enables it only after password verification
        // succeeds.
        addButton.setEnabled(false);
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        removeButton.setText("Usuń");
        // Disabled for the same reason as addButton, so states can be removed only in shared
        // editing mode.
        removeButton.setEnabled(false);
        removeButton.setName("removeButton"); // NOI18N
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        // The OR keeps any existing style bits (for example italic) and adds bold.
        editTpeCB.setFont(editTpeCB.getFont().deriveFont(editTpeCB.getFont().getStyle() | Font.BOLD));
        editTpeCB.setText(optionsPanelsBundle.getString("edit_public_data"));
        editTpeCB.setName("editTpeCB"); // NOI18N
        // Toggling this box is the only way into shared editing, which needs password
        // verification.
        editTpeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editTpeCBActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(contentSP, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                    .addComponent(introLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addGap(18, 18, 18)
                        .addComponent(removeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 202, Short.MAX_VALUE)
                        .addComponent(editTpeCB)))
                .addContainerGap())
        );

        // Gives addButton and removeButton the same width whatever their label lengths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {addButton, removeButton});

        // Intro label on top, the scrolled tables in the middle (preferred height 337, growing),
        // and the button row with the checkbox at the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(introLabel)
                .addGap(18, 18, 18)
                .addComponent(contentSP, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(editTpeCB, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton)
                        .addComponent(removeButton))))
        );
    }// </editor-fold>
    //GEN-END:initComponents

    /**Obsługuje naciśnięcie guzika dodawaia
     * @see caltaren.zabus.view.AddToothStateDialog
     * @param evt zdarzenie
     * */
    private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        // The dialog is modal, so setVisible(true) below blocks until it is closed, and its result
        // can be read right after.
        if (dialog == null) {
            dialog = new AddToothStateDialog(null, true);
        }
        // Clears input left over from the previous use of the reused dialog.
        dialog.reset();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // A result of 0 means the user confirmed; any other result discards the entry. The new
        // state only enters the matching table model, and saveOptions later picks it up through
        // getAddedStates.
        if (dialog.getResult() == 0) {
            AddToothStateDialog.StateType st = dialog.getStateType();
            switch (st) {
                // getState returns a general State; area and edge entries are cast to their
                // subtypes for the region and edge models, while crowns and plates take the State
                // as it is.
                case areaState:
                    regionsTableModel.addState((AreaState) dialog.getState());
                    break;
                case crownState:
                    crownsTableModel.addState(dialog.getState());
                    break;
                case edgeState:
                    edgesTableModel.addState((EdgeState) dialog.getState());
                    break;
                case plateState:
                    platesTableModel.addState(dialog.getState());
                    break;
            }
        }
    }//GEN-LAST:event_addButtonActionPerformed

    /**Obsługuje zdarzenie naciśnięcia na guzik implantButton.
     * @param evt zdarzenie
     * @see javax.swing.JColorChooser
     * @see javax.swing.JDialog
     * */
    private void implantButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_implantButtonActionPerformed
        // First press only: build the chooser and a modal dialog whose OK listener repaints the
        // button icon with the picked colour; cancel has no listener.
        if (implantColorChooser == null) {
            implantColorChooser = new JColorChooser();

            implantColorDialog = JColorChooser.createDialog(implantButton,
                    "Wybierz kolor", true, // modalny
                    implantColorChooser,
                    //obsluga zatwierdzenia
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            implantButton.setIcon(iconMaker.makeicon(implantColorChooser.getColor()));
                        }
                    }, null); // nie uzywamy
        }
        implantColorChooser.getChooserPanels(); //ładuje się dopiero przy pobraniu panelków
        // Ustawienie panelu z przykładowym kolorem
        implantColorChooser.setColor(ToothType.Implant.getColor());
        // Keeps only the chooser panels whose lower-cased display name contains "swatches" or
        // "color picker" and removes the rest; any exception from this is ignored and the dialog
        // opens with whatever panels remain.
        try {
            //pozostawienie tylko paneli próbek i wybieraka koloru
            AbstractColorChooserPanel[] abstracts =
                    implantColorChooser.getChooserPanels();
            for (int i = 0; i < abstracts.length; i++) {
                if (!(abstracts[i].getDisplayName().toLowerCase().contains("swatches")
                        || abstracts[i].getDisplayName().toLowerCase().contains("color picker"))) {
                    implantColorChooser.removeChooserPanel(abstracts[i]);
                }
            }
        } catch (Exception ex) {
        }
        // Modal: blocks until the user closes the dialog, after which the chosen colour is read
        // from implantColorChooser.
        implantColorDialog.setVisible(true);
    }//GEN-LAST:event_implantButtonActionPerformed

    /** Usuwa wybrany stan. Przed usunięciem dokonuje sprawdzenia czy znajduje się w powiązaniach z jakimś obiektem 
     * @return 0 - wszystko ok. 
     * 1 -- brak wybranego wiersza.
     * 2 - powiązanie z regionem
     * 3 -- powiązanie z protezą
     * 4 -- powiązanie z koroną
     * 5 -- powiązanie z krawędzią
     *  */
    private int removeSelectedState() {
        // Starts at 1 (nothing selected) and stays 1 if none of the four tables has a selected
        // row.
        int removed = 1;
        List<Integer> list = null;
        // Tables are checked in a fixed order (regions, plates, crowns, edges), and only the first
        // one with a selection is acted on. The view row index is used directly as the model list
        // index, so the tables must not be sorted or filtered.
        if (regionsTable.getSelectedRow() != -1) {
            list = new ArrayList<Integer>();
            AreaState state = regionsTableModel.getModel().get(regionsTable.getSelectedRow());
            // The check takes a list of ids; a single-element list is passed for the one selected
            // state.
            list.add(state.getId());
            // True from the check means the state is not in use, so it is removed from the model;
            // false means it is still referenced and the method returns 2 without changing the
            // model.
            if (PropertiesController.getInstance().checkRegions(list)) {
                regionsTableModel.removeState(regionsTable.getSelectedRow());
                removed = 0;
            } else {
                removed = 2;
            }
        } else if (platesTable.getSelectedRow() != -1) {
            list = new ArrayList<Integer>();
            // Same pattern for plates: for example, a selected plate that is still referenced
            // makes checkPlates return false, and the method returns 3.
            list.add(platesTableModel.getModel().get(platesTable.getSelectedRow()).getId());
            if (PropertiesController.getInstance().checkPlates(list)) {
                platesTableModel.removeState(platesTable.getSelectedRow());
                removed = 0;
            } else {
                removed = 3;
            }
        } else if (crownsTable.getSelectedRow() != -1) {
            list = new ArrayList<Integer>();
            // Crowns: in use gives 4, otherwise the row is removed from the model and 0 is
            // returned.
            list.add(crownsTableModel.getModel().get(crownsTable.getSelectedRow()).getId());
            if (PropertiesController.getInstance().checkCrowns(list)) {
                crownsTableModel.removeState(crownsTable.getSelectedRow());
                removed = 0;
            } else {
                removed = 4;
            }
        } else if (edgesTable.getSelectedRow() != -1) {
            list = new ArrayList<Integer>();
            // Edges: in use gives 5, otherwise the row is removed from the model and 0 is
            // returned.
            list.add(edgesTableModel.getModel().get(edgesTable.getSelectedRow()).getId());
            if (PropertiesController.getInstance().checkEdges(list)) {
                edgesTableModel.removeState(edgesTable.getSelectedRow());
                removed = 0;
            } else {
                removed = 5;
            }
        }
        // Removal only changes the table model; the database is updated in saveOptions, where
        // isRemovedStates makes the whole list be rewritten.
        return removed;
    }

    /** obsługa naciśnięcia na przycisk guzik - wybierz i usuń zaznaczony wiersz tabeli 
     * @see #removeSelectedState()
     * */
    private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        // Turns each error code from removeSelectedState into a warning dialog; 0 (removed) shows
        // nothing.
        int isRemoved = removeSelectedState();
        switch (isRemoved) {
            case 1:
                JOptionPane.showMessageDialog(this, "Brak wybranego rekordu tabeli", "Błąd", JOptionPane.WARNING_MESSAGE);
                break;
            case 2:
                JOptionPane.showMessageDialog(this, "Nie można usunąć regionu. Jest w użyciu", "Błąd", JOptionPane.WARNING_MESSAGE);
                break;
            case 3:
                JOptionPane.showMessageDialog(this, "Nie można usunąć proteszy. Jest w użyciu", "Błąd", JOptionPane.WARNING_MESSAGE);
                break;
            case 4:
                JOptionPane.showMessageDialog(this, "Nie można usunąć korony. Jest w użyciu", "Błąd", JOptionPane.WARNING_MESSAGE);
                break;
            case 5:
                JOptionPane.showMessageDialog(this, "Nie można usunąć krawędzi. Jest w użyciu", "Błąd", JOptionPane.WARNING_MESSAGE);
                break;
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    /** Reakcja na naciśnięcie w tabeli 
     * Wyłącza wybór w pozostałych tabelach
     * @param evt zdarzenie
     * */
    private void regionsTableMousePressed(MouseEvent evt) {//GEN-FIRST:event_regionsTableMousePressed
        // Keeps the selection confined to the table that was pressed, so Remove acts on the row
        // the user just clicked.
        crownsTable.clearSelection();
        platesTable.clearSelection();
        edgesTable.clearSelection();
    }//GEN-LAST:event_regionsTableMousePressed
   
    /** Reakcja na naciśnięcie w tabeli 
     * Wyłącza wybór w pozostałych tabelach
     * @param evt zdarzenie
     * */
    private void platesTableMousePressed(MouseEvent evt) {//GEN-FIRST:event_platesTableMousePressed
        // Same exclusivity rule as regionsTableMousePressed, applied when the plate table is
        // pressed.
        regionsTable.clearSelection();
        crownsTable.clearSelection();
        edgesTable.clearSelection();
    }//GEN-LAST:event_platesTableMousePressed

   /** Reakcja na naciśnięcie w tabeli 
     * Wyłącza wybór w pozostałych tabelach
     * @param evt zdarzenie
     * */
    private void crownsTableMousePressed(MouseEvent evt) {//GEN-FIRST:event_crownsTableMousePressed
        // Same exclusivity rule, applied when the crown table is pressed.
        regionsTable.clearSelection();
        platesTable.clearSelection();
        edgesTable.clearSelection();
    }//GEN-LAST:event_crownsTableMousePressed

   /** Reakcja na naciśnięcie w tabeli 
     * Wyłącza wybór w pozostałych tabelach
     * @param evt zdarzenie
     * */
    private void edgesTableMousePressed(MouseEvent evt) {//GEN-FIRST:event_edgesTableMousePressed
        // Same exclusivity rule, applied when the edge table is pressed.
        regionsTable.clearSelection();
        platesTable.clearSelection();
        crownsTable.clearSelection();
    }//GEN-LAST:event_edgesTableMousePressed

    /** Pobiera aktualnego użytkownika 
     * @see caltaren.zabus.security.auth.CurrentUser
     * @return aktualny uzytkownik
     * @see caltaren.zabus.dao.User
     * */
    private User getCurrentUser() {
        // Delegates to the CurrentUser holder; verifyUser needs a user here to read the password
        // from.
        return CurrentUser.getCurrentUser();
    }

    /** Przed zmianą stanu musimy autoryzować użytkownika */
    private boolean verifyUser() {
        //weryfikacja autentyczności usera . Wymagamy od niego password.
        VerifyPasswordDialog verifyDialog = new VerifyPasswordDialog(null, true);
        // Shows a modal password dialog with a warning about editing shared data, checked against
        // the current user's stored password; returns true only when the dialog reports result 0.
        verifyDialog.setLocationRelativeTo(this);
        User user = getCurrentUser();
        //ostrzeżenie o skutkach edycji danych wspólnych
        verifyDialog.setWarningText("<html>Opcja ta pozwala na modyfikowanie nie tylko kolorów ale także dodawanie/usuwanie stanów oraz ich dokładniejszą modyfikację."
                + "Należy jednak pamiętać, iż zmiany wpływające na istniejące diagramy mogą spowodować nieprzewidziane rezultaty. Zmiany nie są propagowane wstecz.");
        // The layout is recomputed after the warning text is set, so the dialog's size reflects
        // the new content before it is enlarged.
        verifyDialog.invalidate();
        verifyDialog.validate();
        // The dialog compares what the user types with this value.
        verifyDialog.setPasswordToVerify(user.getPassword());
        // Adds 32 pixels of height to the computed size so the longer warning text fits.
        verifyDialog.setSize(verifyDialog.getSize().width, verifyDialog.getSize().height + 32);
        verifyDialog.setVisible(true);
        if (verifyDialog.getResult() == 0) {
            return true;
        } else {
            return false;
        }

    }

   /** Obsługuje wciśnięcie przycisku editTpeCB. Należy je obsłużyć w razie zmiany trybu na
    * edycji danych wspólnych */
    private void editTpeCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editTpeCBActionPerformed
        // Runs after Swing has already flipped the checkbox, so isSelected() gives the new state.
        if (editTpeCB.isSelected()) {
            if (!verifyUser()) { //pojawia sie okno z pasowrdem itd
                //w razie braku weryfikacji nie ma zmian w oknie
                editTpeCB.setSelected(!editTpeCB.isSelected());
                return;
            }
            // From here saveOptions rewrites each full list even when nothing was removed.
            editingShared = true;
            regionsTableModel.setEditState(AreaStatesTableModel.EditState.publicEdit);
            platesTableModel.setEditState(StatesTableModel.EditState.publicEdit);
            crownsTableModel.setEditState(StatesTableModel.EditState.publicEdit);
            edgesTableModel.setEditState(EdgeStatesTableModel.EditState.publicEdit);
        } else {
            // Clearing the box needs no password and returns all four models to private editing.
            regionsTableModel.setEditState(AreaStatesTableModel.EditState.privateEdit);
            platesTableModel.setEditState(StatesTableModel.EditState.privateEdit);
            crownsTableModel.setEditState(StatesTableModel.EditState.privateEdit);
            edgesTableModel.setEditState(EdgeStatesTableModel.EditState.privateEdit);
        }
        // Add and Remove follow the checkbox: enabled only while shared editing is on.
        addButton.setEnabled(editTpeCB.isSelected());
        removeButton.setEnabled(editTpeCB.isSelected());
    }//GEN-LAST:event_editTpeCBActionPerformed

    /** Wykonywana przed wykonaniem metody saveOption Dokonuje walidacji.*/
    public boolean doValidate(boolean showDialog) {
        // Returns true whatever showDialog is, so this panel never blocks saving.
        return true;
    }

    /** implementacja metody saveOptions z rozszerzonej klasy OptionsCard
    * zapisuje opcje. 
    * @see caltaren.zabus.view.utils.OptionsCard
    * @see caltaren.zabus.persistence.SysOptions 
    * @see caltaren.zabus.dao.ToothStore
    * @see caltaren.zabus.view.teeth.state.ToothStatesControler
    **/
    public void saveOptions() {
        //zapis dodanych, usuniętych i zmienionych stanów do bazy danych
        //oraz aktualizacja stanów w ToothStatesControler
        ToothStore toothStore = ToothStore.getInstance();
        // The controller is updated from the same model lists that are written to the store, so
        // the views and the database agree after a successful save.
        ToothStatesControler toothStatesCtrl = ToothStatesControler.getInstance();
        try {
            List<AreaState> asList;
            //region
            asList = regionsTableModel.getAddedStates();
            if (asList != null && !asList.isEmpty()) {
                toothStore.addRegions(asList);
            }
            if (regionsTableModel.isRemovedStates() || editingShared) {
                toothStore.setRegions(regionsTableModel.getModel());
            }
            // The controller is updated for every list, even when nothing in that list changed.
            toothStatesCtrl.setRegions(regionsTableModel.getModel());
            if (regionsTableModel.isColorChanged()) {
                toothStore.setRegionsColors(regionsTableModel.getModel());
            }
            //plate
            List<State> sList;
            // Plates follow the same steps as regions, using the plate-specific store methods.
            sList = platesTableModel.getAddedStates();
            if (sList != null && !sList.isEmpty()) {
                toothStore.addPlates(sList);
            }
            if (platesTableModel.isRemovedStates() || editingShared) {
                toothStore.setPlates(platesTableModel.getModel());
            }
            toothStatesCtrl.setPlates(platesTableModel.getModel());
            if (platesTableModel.isColorChanged()) {
                toothStore.setPlatesColors(platesTableModel.getModel());
            }
            //crown
            sList = crownsTableModel.getAddedStates();
            if (sList != null && !sList.isEmpty()) {
                toothStore.addCrowns(sList);
            }
            if (crownsTableModel.isRemovedStates() || editingShared) {
                toothStore.setCrowns(crownsTableModel.getModel());
            }
            toothStatesCtrl.setCrowns(crownsTableModel.getModel());
            if (crownsTableModel.isColorChanged()) {
                toothStore.setCrownsColors(crownsTableModel.getModel());
            }
            //edge plate
            List<EdgeState> eList;
            // Edges follow the same steps, using the edge-specific store methods.
            eList = edgesTableModel.getAddedStates();
            if (eList != null && !eList.isEmpty()) {
                toothStore.addEdges(eList);
            }
            if (edgesTableModel.isRemovedStates() || editingShared) {
                toothStore.setEdges(edgesTableModel.getModel());
            }
            toothStatesCtrl.setEdges(edgesTableModel.getModel());
            if (edgesTableModel.isColorChanged()) {
                toothStore.setEdgesColors(edgesTableModel.getModel());
            }
        } //jeżeli coś poszło nie w należyty sposób informacja
        catch (DBIntegrityException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Błąd", JOptionPane.WARNING_MESSAGE);
            Logger.getLogger(OptionsColorsPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        //kolor implantu
        if (implantColorChooser != null) {
            // Updates the in-memory colour first, so the next opening of the chooser starts from
            // the saved value.
            ToothType.Implant.setColor(implantColorChooser.getColor());
            toothStore.setImplantColor(implantColorChooser.getColor());
        }
    }
}
