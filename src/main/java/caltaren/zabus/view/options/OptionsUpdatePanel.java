package caltaren.zabus.view.options;

import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.utils.OptionsCard;

/**
 * Karta opcji aktualizacji: czy przy uruchomieniu programu sprawdzac dostepnosc nowszej wersji
 * (zabusView.checkForUpdate). Reczne sprawdzenie z menu dziala niezaleznie od tej opcji.
 */
public class OptionsUpdatePanel extends javax.swing.JPanel implements OptionsCard
{
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    public OptionsUpdatePanel()
    {
        initComponents();
        // loadCurrent sets the components built by initComponents, so it has to run after it.
        loadCurrent();
    }

    /**
     * Without registration data checkForUpdate never looks for updates, so the option is shown
     * disabled with the same notice the manual check gives.
     */
    private void loadCurrent()
    {
        // The stored choice is shown even when the box is disabled, so an unregistered install
        // still shows the value it has saved.
        updateEnabledCB.setSelected(ZabusControler.getSysOptions().getUpdateEnabled());
        boolean registered = ZabusControler.getSysOptions().isRegisterDataAvailable();
        // A disabled box cannot be changed by the user, so without registration data the checkbox
        // keeps the value loaded here.
        updateEnabledCB.setEnabled(registered);
        notAvailableLabel.setVisible(!registered);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        updateEnabledCB = new javax.swing.JCheckBox();
        notAvailableLabel = new javax.swing.JLabel();

        jLabel1.setText(optionsPanelsBundle.getString("update_intro"));
        jLabel1.setName("jLabel1"); // NOI18N

        updateEnabledCB.setText(optionsPanelsBundle.getString("update_enabled"));
        updateEnabledCB.setName("updateEnabledCB"); // NOI18N

        notAvailableLabel.setText(optionsPanelsBundle.getString("update_not_available"));
        notAvailableLabel.setName("notAvailableLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(updateEnabledCB)
                    .addComponent(notAvailableLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(updateEnabledCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(notAvailableLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel notAvailableLabel;
    private javax.swing.JCheckBox updateEnabledCB;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean doValidate(boolean showDialog)
    {
        // A single checkbox always holds an allowed value, so there is nothing to reject.
        return true;
    }

    @Override
    public void saveOptions()
    {
        // Runs whether or not the box is enabled. When it is disabled, this writes back the value
        // loadCurrent read.
        ZabusControler.getSysOptions().setUpdateEnabled(updateEnabledCB.isSelected());
    }
}
