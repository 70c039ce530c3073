/*
 * Small dialog that asks for a tooth designation in a masked text field. OK and Cancel store the
 * matching result code and dispose the dialog; callers then read getResult and getToothName.
 * Closing the window any other way leaves the result at RESULT_CANCEL. The third button, enabled
 * only when the constructor flag allows it, hides the dialog without closing it and hands it to
 * the parent window so the tooth can be picked from a diagram instead.
 */
package caltaren.zabus.view;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class ToothChooseDialog extends JDialog {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    private static final ResourceBundle mainViewBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/MainViewBundle");
    private int result;
    private boolean chooseFromDiagram;
    private JButton cancelButton;
    private JButton getFromDiagramButton;
    private JLabel introLabel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JButton okButton;
    private JFormattedTextField toothNameFF;

    /** Creates new form ToothChooseDialog */
    public ToothChooseDialog(Frame parent, boolean chooseFromDiagram, boolean modal) {
        // The title is set before initComponents, which ends with pack, so the window is sized
        // with the final contents.
        super(parent, modal);
        setTitle(mainViewBundle.getString("toooth_choose_diagram_title"));
        initComponents();
        // The default stays in place unless OK is pressed, so closing through the window frame
        // reports a cancel.
        result = RESULT_CANCEL;
        this.chooseFromDiagram = chooseFromDiagram;
        if (!chooseFromDiagram) {
            getFromDiagramButton.setEnabled(false);
        }
    }

    public int getResult() {
        return result;
    }

    public void setToothName(String toothName) {
        toothNameFF.setText(toothName);
    }

    /**
     * Returns the displayed text, including the literal dash and any characters still unfilled,
     * not a parsed value.
     */
    public String getToothName() {
        return toothNameFF.getText();
    }

    /**
     * The result is stored before the dialog is hidden, so a caller blocked in setVisible(true) on
     * a modal dialog sees it as soon as that call returns.
     */
    private void doClose(int result) {
        this.result = result;
        setVisible(false);
        dispose();
    }

    /**
     * Creates the components, wires each button to its handler and builds the GroupLayout for the
     * inner panel and the content pane.
     */
    private void initComponents() {

        introLabel = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        toothNameFF = new JFormattedTextField();
        getFromDiagramButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        introLabel.setText(mainViewBundle.getString("tooth_choose_intro")); // NOI18N
        introLabel.setName("introLabel"); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N

        jLabel1.setText(mainViewBundle.getString("tooth_string")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        toothNameFF.setColumns(5);
        try {
            // In the mask, each A accepts a letter or a digit and the dash is a literal, so the
            // field holds exactly five characters. A ParseException can come only from an invalid
            // mask; it is printed, and the field is left without a formatter.
            toothNameFF.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("AA-AA")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        toothNameFF.setText("AA-00");
        toothNameFF.setName("toothNameFF"); // NOI18N

        getFromDiagramButton.setText(mainViewBundle.getString("toooth_choose_diagram")); // NOI18N
        getFromDiagramButton.setName("getFromDiagramButton"); // NOI18N
        getFromDiagramButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                getFromDiagramButtonActionPerformed(evt);
            }
        });

        okButton.setText(mainViewBundle.getString("ok")); // NOI18N
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(mainViewBundle.getString("anuluj")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Row: the label, the text field, then a stretchable gap of at least 105 before a column
        // of OK and Cancel stacked above the full-width diagram button. In the size arguments, -2,
        // -1 and 32767 mean preferred size, default size and Short.MAX_VALUE.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(toothNameFF, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 105, 32767).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addGroup(jPanel1Layout.createSequentialGroup().addComponent(okButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(cancelButton)).addComponent(getFromDiagramButton, -1, -1, 32767)).addContainerGap()));

        // Makes OK and Cancel the same width.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelButton, okButton});

        // The label, the field and the diagram button share a baseline, followed by a gap of at
        // least 27, the OK and Cancel row, and a fixed 20-pixel bottom gap.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(toothNameFF, -2, -1, -2).addComponent(getFromDiagramButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 27, 32767).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton).addComponent(cancelButton)).addGap(20, 20, 20)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The intro label has a preferred width of 392 and can grow without limit; the inner panel
        // stretches to the same width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jPanel1, GroupLayout.Alignment.LEADING, -1, -1, 32767).addComponent(introLabel, GroupLayout.Alignment.LEADING, -1, 392, 32767)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(introLabel, -2, -1, -2).addGap(18, 18, 18).addComponent(jPanel1, -2, -1, -2).addContainerGap(-1, 32767)));

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        doClose(RESULT_OK);
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RESULT_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Hides the dialog without disposing it and leaves the result untouched, so the parent can
     * show it again afterwards. The owner must be a zabusView; any other owner makes the cast
     * fail.
     */
    private void getFromDiagramButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_getFromDiagramButtonActionPerformed
        setVisible(false);
        zabusView parent = (zabusView) getParent();

        parent.willChooseToothString(this);
        parent.requestFocusInWindow();
    }//GEN-LAST:event_getFromDiagramButtonActionPerformed
}
