/*
 * Shows the SMS reminder settings of one SysOptions object in two tabs and writes them back. The
 * gateway combo box lists every ServerType followed by a custom-URL entry. getSelectedServer maps
 * its index back to a ServerType, or to null for the custom entry, and updateServerControls
 * enables only the fields that apply to that choice. The constructor fills the combo before
 * loadCurrent selects the stored gateway, and sets the enabled states last. doValidate checks the
 * gateway fields only while sending is switched on, and saveOptions stores every field, clearing
 * the flash and direct options when their boxes are disabled.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.SmsServerSettings;
import caltaren.zabus.reminder.enums.ServerType;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.OptionsCard;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.text.AbstractDocument;

/**
 * Karta opcji przypomnien SMS: bramka (jedna z obslugiwanych albo wlasny adres URL), login,
 * haslo, nadawca, opcje bramki, tresci wiadomosci, wyprzedzenie i godziny wysylki, tak jak
 * odczytuja je zabusView.configureEmailSms, SendSMS i ReminderThread.
 */
public class OptionsNotifySmsPanel extends javax.swing.JPanel implements OptionsCard
{
    /**
     * Supplies the custom entry's name, all labels, tab titles and validation messages of this
     * card.
     */
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    /**
     * Identyfikator zapisywany dla wlasnego adresu URL (bez typu bramki).
     */
    private static final int CUSTOM_SERVER_ID = -1;

    /**
     * Read by loadCurrent and written by saveOptions; the panel works on this same object.
     */
    private SysOptions options;
    /**
     * A snapshot of ServerType.values() that fixes the combo order. Position i is servers[i], and
     * position servers.length is the custom URL. With three gateways, for example, indices 0 to 2
     * are gateways and 3 is the custom URL.
     */
    private ServerType[] servers;

    /**
     * servers must be set before myInit, which builds the combo names from it.
     * updateServerControls runs last so that the enabled fields match the gateway that loadCurrent
     * selected.
     */
    public OptionsNotifySmsPanel(SysOptions options)
    {
        this.options = options;
        this.servers = ServerType.values();
        initComponents();
        myInit();
        loadCurrent();
        updateServerControls();
    }

    /**
     * The gateway list holds the known servers in ServerType order, followed by the custom URL
     * entry.
     */
    private void myInit()
    {
        // One slot more than there are gateways, for the custom URL entry at the end.
        String[] names = new String[servers.length + 1];
        for(int i = 0; i < servers.length; i++)
        {
            // Each name comes from the gateway's own settings, in ServerType order, so combo
            // indices and servers stay aligned.
            names[i] = SmsServerSettings.getSmsServers(servers[i]);
        }
        names[servers.length] = optionsPanelsBundle.getString("sms_custom_url");
        // The new model takes the place of the generated combo's empty list. The action listener
        // added in initComponents stays attached, so selections still reach updateServerControls.
        serverCB.setModel(new DefaultComboBoxModel(names));

        ((AbstractDocument)urlTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)loginTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)passPF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)senderTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
    }

    private void loadCurrent()
    {
        notifySmsCB.setSelected(options.getDoNotifySms());
        remindSmsCB.setSelected(options.getDoRemindSms());

        // Turns the stored id back into a ServerType. saveOptions writes either a type's id or
        // CUSTOM_SERVER_ID.
        ServerType type = ServerType.getById(options.getSmsServer());
        // Starts at the custom entry and moves only when the looked-up type equals one of servers,
        // so an unknown id or a null type leaves the custom URL selected.
        int index = servers.length;
        for(int i = 0; i < servers.length; i++)
        {
            if(servers[i] == type)
            {
                index = i;
                break;
            }
        }
        // Selecting before the fields are filled does not disturb them, because
        // updateServerControls only changes which fields are enabled and clears no text.
        serverCB.setSelectedIndex(index);
        // The custom URL is loaded even when a known gateway is selected, so switching to the
        // custom entry shows the last saved address.
        urlTF.setText(OptionsNotifyPanel.nullToEmpty(options.getSmsUrl()));
        loginTF.setText(OptionsNotifyPanel.nullToEmpty(options.getSmsLogin()));
        passPF.setText(OptionsNotifyPanel.nullToEmpty(options.getSmsPass()));
        senderTF.setText(OptionsNotifyPanel.nullToEmpty(options.getSmsSender()));
        // The option boxes show their stored ticks even for a gateway that disables them;
        // updateServerControls only greys them out.
        flashCB.setSelected(options.getSmsFlash());
        ecoCB.setSelected(options.getSmsEco());
        directCB.setSelected(options.getSmsUseDirectProxy());

        // The same four timing values as on the e-mail card, but taken from the SMS settings.
        timePanel.setValues(options.getSmsSendTime(), options.getSmsSendTimeUnit(),
                options.getSendSmsStartHour(), options.getSendSmsEndHour());

        // Both bodies are shown as stored, with no null check applied.
        notifyTextTA.setText(options.getNotifySmsText());
        remindTextTA.setText(options.getRemindSmsText());
    }

    // wybrana bramka albo null dla wlasnego adresu URL
    private ServerType getSelectedServer()
    {
        // getSelectedIndex returns -1 when nothing is selected. The range test turns that, like
        // the last index, into null, so "no selection" is treated as the custom entry.
        int index = serverCB.getSelectedIndex();
        if(index >= 0 && index < servers.length)
            return servers[index];
        return null;
    }

    /**
     * A custom URL is used as typed, so only the URL field applies to it; configureEmailSms
     * passes the login, password, sender and flags to the known gateways only. Flash is offered
     * where the gateway's settings allow it, and the economy option and scheduling on the gateway
     * only for Serwersms.pl, whose links SendSMS builds for them.
     */
    private void updateServerControls()
    {
        ServerType type = getSelectedServer();
        boolean custom = type == null;
        // Exactly one group is enabled: the URL field for the custom entry, or the login, password
        // and sender fields for a known gateway.
        urlTF.setEnabled(custom);
        loginTF.setEnabled(!custom);
        passPF.setEnabled(!custom);
        senderTF.setEnabled(!custom);
        // The !custom test comes first and short-circuits, so here getSmsSettings is only called
        // with a non-null type.
        flashCB.setEnabled(!custom && SmsServerSettings.getSmsSettings(type).isFlash());
        // A null type is never equal to SERWER_SMS, so both boxes are disabled for the custom URL
        // and for every other gateway.
        ecoCB.setEnabled(type == ServerType.SERWER_SMS);
        directCB.setEnabled(type == ServerType.SERWER_SMS);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabbedPane = new javax.swing.JTabbedPane();
        settingsPanel = new javax.swing.JPanel();
        notifySmsCB = new javax.swing.JCheckBox();
        remindSmsCB = new javax.swing.JCheckBox();
        gatewayPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        // A raw JComboBox created empty; myInit fills it with the gateway names after
        // construction.
        serverCB = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        urlTF = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        loginTF = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        passPF = new javax.swing.JPasswordField();
        jLabel5 = new javax.swing.JLabel();
        senderTF = new javax.swing.JTextField();
        flashCB = new javax.swing.JCheckBox();
        ecoCB = new javax.swing.JCheckBox();
        directCB = new javax.swing.JCheckBox();
        timePanel = new NotifyTimePanel();
        textPanel = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        notifyTextTA = new javax.swing.JTextArea();
        jLabel11 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        remindTextTA = new javax.swing.JTextArea();
        placeholdersLabel = new javax.swing.JLabel();

        tabbedPane.setName("tabbedPane"); // NOI18N

        settingsPanel.setName("settingsPanel"); // NOI18N

        notifySmsCB.setText(optionsPanelsBundle.getString("sms_notify_enabled"));
        notifySmsCB.setName("notifySmsCB"); // NOI18N

        remindSmsCB.setText(optionsPanelsBundle.getString("sms_remind_enabled"));
        remindSmsCB.setName("remindSmsCB"); // NOI18N

        gatewayPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(optionsPanelsBundle.getString("sms_gateway_title")));
        gatewayPanel.setName("gatewayPanel"); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText(optionsPanelsBundle.getString("sms_gateway"));
        jLabel1.setName("jLabel1"); // NOI18N

        serverCB.setName("serverCB"); // NOI18N
        // Each action event of the combo box calls serverCBActionPerformed, which refreshes the
        // enabled fields.
        serverCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serverCBActionPerformed(evt);
            }
        });

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText(optionsPanelsBundle.getString("sms_url"));
        jLabel2.setName("jLabel2"); // NOI18N

        urlTF.setToolTipText(optionsPanelsBundle.getString("sms_url_tooltip"));
        urlTF.setName("urlTF"); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText(optionsPanelsBundle.getString("sms_login"));
        jLabel3.setName("jLabel3"); // NOI18N

        loginTF.setName("loginTF"); // NOI18N

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText(optionsPanelsBundle.getString("sms_pass"));
        jLabel4.setName("jLabel4"); // NOI18N

        passPF.setName("passPF"); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText(optionsPanelsBundle.getString("sms_sender"));
        jLabel5.setName("jLabel5"); // NOI18N

        senderTF.setName("senderTF"); // NOI18N

        // Flash and economy share one row, and the direct option sits on its own row below them.
        flashCB.setText(optionsPanelsBundle.getString("sms_flash"));
        flashCB.setName("flashCB"); // NOI18N

        ecoCB.setText(optionsPanelsBundle.getString("sms_eco"));
        ecoCB.setName("ecoCB"); // NOI18N

        directCB.setText(optionsPanelsBundle.getString("sms_direct"));
        directCB.setName("directCB"); // NOI18N

        javax.swing.GroupLayout gatewayPanelLayout = new javax.swing.GroupLayout(gatewayPanel);
        gatewayPanel.setLayout(gatewayPanelLayout);
        // The label column has a preferred width of 110, and the inputs have 320 after an 18-pixel
        // gap. The combo's minimum width is 0, so it can shrink below its preferred width.
        gatewayPanelLayout.setHorizontalGroup(
            gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(gatewayPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(gatewayPanelLayout.createSequentialGroup()
                        .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                            .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                            .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                            .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(serverCB, 0, 320, Short.MAX_VALUE)
                            .addComponent(urlTF, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                            .addComponent(loginTF, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                            .addComponent(passPF, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                            .addComponent(senderTF, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)))
                    .addGroup(gatewayPanelLayout.createSequentialGroup()
                        .addComponent(flashCB)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ecoCB))
                    .addComponent(directCB))
                .addContainerGap())
        );
        // Each label shares a baseline row with its input, followed by the flash and economy row
        // and then the direct box, with spare height left below.
        gatewayPanelLayout.setVerticalGroup(
            gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(gatewayPanelLayout.createSequentialGroup()
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(serverCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(urlTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(loginTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(passPF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(senderTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(gatewayPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(flashCB)
                    .addComponent(ecoCB))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(directCB)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout settingsPanelLayout = new javax.swing.GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        // The two switches, the gateway box and the time panel share one left-aligned column, and
        // the two panels may widen to the full width.
        settingsPanelLayout.setHorizontalGroup(
            settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(notifySmsCB)
                    .addComponent(remindSmsCB)
                    .addComponent(gatewayPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(timePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        settingsPanelLayout.setVerticalGroup(
            settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(notifySmsCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(remindSmsCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(gatewayPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(timePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added first, so the settings tab is the one selected when the card opens.
        tabbedPane.addTab(optionsPanelsBundle.getString("notify_tab_settings"), settingsPanel);

        textPanel.setName("textPanel"); // NOI18N

        jLabel10.setText(optionsPanelsBundle.getString("sms_notify_text"));
        jLabel10.setName("jLabel10"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Both SMS bodies wrap at word boundaries and start four rows tall inside scroll panes.
        notifyTextTA.setColumns(20);
        notifyTextTA.setLineWrap(true);
        notifyTextTA.setRows(4);
        notifyTextTA.setWrapStyleWord(true);
        notifyTextTA.setName("notifyTextTA"); // NOI18N
        jScrollPane1.setViewportView(notifyTextTA);

        jLabel11.setText(optionsPanelsBundle.getString("sms_remind_text"));
        jLabel11.setName("jLabel11"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        remindTextTA.setColumns(20);
        remindTextTA.setLineWrap(true);
        remindTextTA.setRows(4);
        remindTextTA.setWrapStyleWord(true);
        remindTextTA.setName("remindTextTA"); // NOI18N
        jScrollPane2.setViewportView(remindTextTA);

        placeholdersLabel.setText(optionsPanelsBundle.getString("notify_placeholders"));
        placeholdersLabel.setName("placeholdersLabel"); // NOI18N

        javax.swing.GroupLayout textPanelLayout = new javax.swing.GroupLayout(textPanel);
        textPanel.setLayout(textPanelLayout);
        textPanelLayout.setHorizontalGroup(
            textPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(textPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel10)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jLabel11)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(placeholdersLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The SMS bodies have a preferred height of 100 each, taller than the e-mail card's 80,
        // since this tab has no title fields.
        textPanelLayout.setVerticalGroup(
            textPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel10)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel11)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(placeholdersLabel)
                .addContainerGap())
        );

        // The texts tab comes second. Nothing on it is validated, so an error dialog never selects
        // it.
        tabbedPane.addTab(optionsPanelsBundle.getString("notify_tab_texts"), textPanel);

        // The card holds only the tabbed pane, preferred at 553 by 415 and able to grow.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs for every action event of the gateway combo box. It only refreshes which fields are
     * enabled and changes no field content.
     */
    private void serverCBActionPerformed(ActionEvent evt)//GEN-FIRST:event_serverCBActionPerformed
    {//GEN-HEADEREND:event_serverCBActionPerformed
        updateServerControls();
    }//GEN-LAST:event_serverCBActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox directCB;
    private javax.swing.JCheckBox ecoCB;
    private javax.swing.JCheckBox flashCB;
    private javax.swing.JPanel gatewayPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField loginTF;
    private javax.swing.JCheckBox notifySmsCB;
    private javax.swing.JTextArea notifyTextTA;
    private javax.swing.JPasswordField passPF;
    private javax.swing.JLabel placeholdersLabel;
    private javax.swing.JCheckBox remindSmsCB;
    private javax.swing.JTextArea remindTextTA;
    private javax.swing.JTextField senderTF;
    /**
     * Its index is mapped to servers by getSelectedServer; the last index is the custom URL.
     */
    private javax.swing.JComboBox serverCB;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JPanel textPanel;
    private NotifyTimePanel timePanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JTextField urlTF;
    // End of variables declaration//GEN-END:variables

    /**
     * The send time is always stored, so it must always be a number. While SMS are sent, a
     * custom gateway needs a URL that SendSMS can open, and a known gateway the login and
     * password it signs in with.
     */
    @Override
    public boolean doValidate(boolean showDialog)
    {
        // Holds the first failing check's message, or null while everything has passed.
        String errMsg = null;
        // With both SMS switches off, every gateway check is skipped, so even a custom entry with
        // an empty URL passes.
        boolean sending = notifySmsCB.isSelected() || remindSmsCB.isSelected();

        if(sending)
        {
            // A null selection means the custom URL entry, so only the URL is checked and the
            // login and password are not.
            if(getSelectedServer() == null)
            {
                // Trimmed first, so a field made only of spaces counts as empty.
                String url = urlTF.getText().trim();
                if(url.isEmpty())
                {
                    errMsg = optionsPanelsBundle.getString("sms_validation_url");
                }
                else
                {
                    try
                    {
                        // The URL constructor throws MalformedURLException for text with no
                        // recognised protocol prefix, so a bare host and path fails here. The
                        // object itself is discarded.
                        new URL(url);
                    } catch (MalformedURLException ex)
                    {
                        errMsg = optionsPanelsBundle.getString("sms_validation_url");
                    }
                }
            }
            else if(loginTF.getText().trim().isEmpty())
            {
                // The login is trimmed before the test but the password below is not, so a
                // password of a single space passes.
                errMsg = optionsPanelsBundle.getString("sms_validation_login");
            }
            else if(passPF.getPassword().length == 0)
            {
                errMsg = optionsPanelsBundle.getString("sms_validation_pass");
            }
        }
        // The time panel is checked even with sending off, but only when the gateway checks found
        // no error.
        if(errMsg == null)
        {
            errMsg = timePanel.getValidationError();
        }

        if(errMsg != null)
        {
            if(showDialog)
            {
                // The gateway fields and the time panel are on the settings tab, so it is brought
                // to the front before the message. With showDialog false the call only returns the
                // result.
                tabbedPane.setSelectedComponent(settingsPanel);
                JOptionPane.showMessageDialog(this, errMsg,
                        optionsPanelsBundle.getString("db_error"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * Writes every SMS setting to the remote properties; OptionsDialog flushes them and then
     * restarts the reminder threads, which read them again through configureEmailSms. The custom
     * URL is kept even while a known gateway is chosen.
     */
    @Override
    public void saveOptions()
    {
        options.setDoNotifySms(notifySmsCB.isSelected());
        options.setDoRemindSms(remindSmsCB.isSelected());

        ServerType type = getSelectedServer();
        // Stores the type's id, or -1 for the custom entry. loadCurrent maps either value back to
        // the same combo position.
        options.setSmsServer(type == null ? CUSTOM_SERVER_ID : type.getId());
        // URL, login and sender are stored trimmed whichever gateway is chosen, so the values of
        // the unused group are kept as well.
        options.setSmsUrl(urlTF.getText().trim());
        options.setSmsLogin(loginTF.getText().trim());
        // The password is stored untrimmed, built from the char array that getPassword returns.
        options.setSmsPass(new String(passPF.getPassword()));
        options.setSmsSender(senderTF.getText().trim());
        // SendSMS wstawia flage flash do kazdego adresu z polem ${flash}, wiec dla bramki bez
        // wiadomosci flash jest ona wylaczana; tak samo planowanie i odwolywanie wysylki na
        // bramce, ktore uzywa adresow Serwersms.pl.
        options.setSmsFlash(flashCB.isEnabled() && flashCB.isSelected());
        options.setSmsEco(ecoCB.isSelected());
        // For example, with the direct box ticked, choosing another gateway disables the box and
        // keeps the tick on screen, but false is stored.
        options.setSmsUseDirectProxy(directCB.isEnabled() && directCB.isSelected());

        // The four timing values come from the time panel in the order loadCurrent passed them in.
        options.setSmsSendTime(timePanel.getSendTime());
        options.setSmsSendTimeUnit(timePanel.getSendTimeUnit());
        options.setSendSmsStartHour(timePanel.getStartHour());
        options.setSendSmsEndHour(timePanel.getEndHour());

        // Bodies are stored untrimmed, exactly as typed.
        options.setNotifySmsText(notifyTextTA.getText());
        options.setRemindSmsText(remindTextTA.getText());
    }
}
