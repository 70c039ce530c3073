package caltaren.zabus.view.options;

import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.view.EWusUserDialog;
import caltaren.zabus.view.utils.EwusProfileTableModel;
import caltaren.zabus.view.utils.OptionsCard;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Karta profili eWUS: lista profili z bazy danych z mozliwoscia dodania, edycji i usuniecia.
 * Profil jest zapisywany w bazie od razu przez EWusUserDialog (albo usuwany po potwierdzeniu),
 * a uzytkownikom przypisuje sie go w oknie edycji uzytkownika.
 */
public class OptionsEwusProfilePanel extends javax.swing.JPanel implements OptionsCard
{
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    private EwusProfileTableModel profileTableModel;

    public OptionsEwusProfilePanel()
    {
        // The model must exist before initComponents hands it to the table.
        profileTableModel = new EwusProfileTableModel(new ArrayList<EWusProfile>());
        initComponents();
        lateInitComponents();
    }

    private void lateInitComponents()
    {
        // Single selection means edit and remove always act on exactly one profile.
        profileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        profileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Events fired while a selection is still changing are skipped, so the buttons are
                // switched once per finished change.
                if (!e.getValueIsAdjusting())
                {
                    // getSelectedRow returns -1 when nothing is selected, which disables edit and
                    // remove.
                    setControlState(profileTable.getSelectedRow() != -1);
                }
            }
        });
        reloadProfiles();
        // The card starts with no row selected, so edit and remove begin disabled.
        setControlState(false);
    }

    // edycja i usuwanie tylko przy zaznaczonym profilu
    private void setControlState(boolean isEnabled)
    {
        editButton.setEnabled(isEnabled);
        removeButton.setEnabled(isEnabled);
    }

    // ponowny odczyt wszystkich profili z bazy
    private void reloadProfiles()
    {
        profileTableModel.setContent(EWusController.getInstance().getAllProfile());
    }

    private java.awt.Frame getOwnerFrame()
    {
        // When the panel has no Frame ancestor yet, this returns the JOptionPane root frame, so
        // the modal dialog still gets an owner.
        return JOptionPane.getFrameForComponent(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        profileTable = new org.jdesktop.swingx.JXTable();
        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();

        jLabel1.setText(optionsPanelsBundle.getString("ewus_intro"));
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        profileTable.setModel(profileTableModel);
        profileTable.setName("profileTable"); // NOI18N
        // Sorting is off so that a view row always equals a model row, because edit and remove
        // pass getSelectedRow straight to profileTableModel.get without converting the index.
        profileTable.setSortable(false);
        jScrollPane1.setViewportView(profileTable);

        addButton.setText(optionsPanelsBundle.getString("ewus_add"));
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        editButton.setText(optionsPanelsBundle.getString("ewus_edit"));
        editButton.setName("editButton"); // NOI18N
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        removeButton.setText(optionsPanelsBundle.getString("ewus_remove"));
        removeButton.setName("removeButton"); // NOI18N
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton)))
                .addContainerGap())
        );

        // The three buttons are kept at the same width, taken from the widest label.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {addButton, editButton, removeButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(removeButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A profile without an id is created by EWusUserDialog when the user saves it; closing the
     * dialog without saving stores nothing. The list is read again either way.
     */
    private void addButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
    {//GEN-HEADEREND:event_addButtonActionPerformed
        EWusUserDialog dialog = new EWusUserDialog(getOwnerFrame(), true, new EWusProfile());
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        reloadProfiles();
    }//GEN-LAST:event_addButtonActionPerformed

    private void editButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_editButtonActionPerformed
    {//GEN-HEADEREND:event_editButtonActionPerformed
        EWusProfile profile = profileTableModel.get(profileTable.getSelectedRow());
        // When the model gives no profile for the selected row, nothing is opened.
        if(profile == null)
            return;
        EWusUserDialog dialog = new EWusUserDialog(getOwnerFrame(), true, profile);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // the dialog changes the profile object before storing it, so the list is read again
        reloadProfiles();
    }//GEN-LAST:event_editButtonActionPerformed

    /**
     * Removing a profile also detaches it from the users that had it, so the user is asked first.
     */
    private void removeButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_removeButtonActionPerformed
    {//GEN-HEADEREND:event_removeButtonActionPerformed
        EWusProfile profile = profileTableModel.get(profileTable.getSelectedRow());
        // When the model gives no profile for the selected row, nothing is asked or deleted.
        if(profile == null)
            return;
        // MessageFormat fills the profile login into the bundle pattern, so any apostrophe in that
        // bundle text must be doubled or it starts a quoted section.
        int answer = JOptionPane.showConfirmDialog(this,
                MessageFormat.format(optionsPanelsBundle.getString("ewus_remove_confirm"), profile.getLogin()),
                optionsPanelsBundle.getString("ewus_remove_title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Closing the confirmation window returns CLOSED_OPTION, which is handled the same as No,
        // and nothing is deleted.
        if(answer == JOptionPane.YES_OPTION)
        {
            EWusController.getInstance().deleteProfil(profile.getId());
            reloadProfiles();
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton editButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXTable profileTable;
    private javax.swing.JButton removeButton;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean doValidate(boolean showDialog)
    {
        // There is nothing to check here, because every change was already stored when it was
        // made.
        return true;
    }

    /**
     * Nothing is left to write here: every change on this card was stored in the database when it
     * was made, by EWusUserDialog or by the removal above.
     */
    @Override
    public void saveOptions()
    {
    }
}
