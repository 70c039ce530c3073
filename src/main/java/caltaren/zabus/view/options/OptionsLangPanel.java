package caltaren.zabus.view.options;

import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.ZabusControler.LocaleWrapper;
import caltaren.zabus.view.utils.OptionsCard;

import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * Karta opcji wyboru jezyka programu. Jezyk jest zapisywany w lokalnych ustawieniach i
 * stosowany przy nastepnym uruchomieniu (ZabusControler.langChooser ustawia go na starcie).
 */
public class OptionsLangPanel extends javax.swing.JPanel implements OptionsCard
{
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    private SysOptions options;
    private LocaleWrapper[] locales;

    /**
     * The locales come from ZabusControler.loadAvailableLocales, so the list is the same one the
     * start-up language dialog offers.
     */
    public OptionsLangPanel(LocaleWrapper[] locales, SysOptions options)
    {
        // Both fields are set before initComponents and loadCurrent, because loadCurrent reads
        // them to fill langCB, which initComponents creates.
        this.locales = locales;
        this.options = options;
        initComponents();
        loadCurrent();
    }

    /**
     * Selects the entry whose language code equals the stored one. Only the language code is
     * stored, so the comparison ignores country and variant.
     */
    private void loadCurrent()
    {
        // A DefaultComboBoxModel built from a non-empty array preselects its first element. So
        // with no stored language, or no match, the first locale is shown and is saved on OK. An
        // empty array leaves no selection, which doValidate refuses.
        langCB.setModel(new DefaultComboBoxModel(locales));
        Locale current = options.getLang();
        if(current != null)
        {
            for(LocaleWrapper lw : locales)
            {
                // Only language codes are compared, so a stored pl_PL selects an entry for pl. If
                // several entries share a language, the first in array order wins.
                if(lw.locale.getLanguage().equals(current.getLanguage()))
                {
                    langCB.setSelectedItem(lw);
                    break;
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        langCB = new javax.swing.JComboBox();
        restartInfoLabel = new javax.swing.JLabel();

        jLabel1.setText(optionsPanelsBundle.getString("lang_intro"));
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText(optionsPanelsBundle.getString("lang_label"));
        jLabel2.setName("jLabel2"); // NOI18N

        langCB.setName("langCB"); // NOI18N

        restartInfoLabel.setText(optionsPanelsBundle.getString("lang_restart_info"));
        restartInfoLabel.setName("restartInfoLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(langCB, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(restartInfoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(langCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(restartInfoLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JComboBox langCB;
    private javax.swing.JLabel restartInfoLabel;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean doValidate(boolean showDialog)
    {
        // Null only when the locale list is empty, because loadCurrent always leaves a selection
        // otherwise.
        if(langCB.getSelectedItem() == null)
        {
            if(showDialog)
            {
                JOptionPane.showMessageDialog(this, optionsPanelsBundle.getString("lang_validation"),
                        optionsPanelsBundle.getString("db_error"), JOptionPane.ERROR_MESSAGE);
            }
            // The result does not depend on showDialog; only the message box does.
            return false;
        }
        return true;
    }

    /**
     * Stores the language only when it differs from the saved one, and flushes the local
     * preferences at once, as the start-up language choice does.
     */
    @Override
    public void saveOptions()
    {
        LocaleWrapper selected = (LocaleWrapper) langCB.getSelectedItem();
        if(selected == null)
            return;
        Locale current = options.getLang();
        // Only the language decides here. Picking en_GB while en_US is stored writes nothing, so
        // the country part of a new choice is stored only when the language also changes.
        if(current == null || !current.getLanguage().equals(selected.locale.getLanguage()))
        {
            options.setLang(selected.locale);
            options.flushLocalPrefs();
        }
    }
}
