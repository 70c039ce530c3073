/*
 * Shows the e-mail reminder settings of one SysOptions object in two tabs and writes them back.
 * The constructor builds the widgets, installs the input filters and then copies the stored values
 * into them. The settings tab holds the switches, the SMTP fields and the shared NotifyTimePanel;
 * the texts tab holds the two titles and bodies. doValidate checks the widgets without touching
 * the options, and saveOptions copies them into the options without checking, so the checks take
 * effect only when doValidate is called first.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.OptionsCard;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.JOptionPane;
import javax.swing.text.AbstractDocument;

/**
 * Karta opcji przypomnien e-mail: serwer SMTP, nadawca, tresci wiadomosci, wyprzedzenie i
 * godziny wysylki, tak jak odczytuja je zabusView.configureEmailSms, SendMail, ReminderThread i
 * watek posrednika przypomnien.
 */
public class OptionsNotifyPanel extends javax.swing.JPanel implements OptionsCard
{
    /**
     * Supplies every label, tab title, dialog title and validation message of this card; as a
     * static field it is looked up once and shared by all instances.
     */
    private static final java.util.ResourceBundle optionsPanelsBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");

    /**
     * The settings object that loadCurrent reads and saveOptions writes; the panel keeps this
     * reference, so saving changes the same object the constructor received.
     */
    private SysOptions options;

    /**
     * The order is required: initComponents creates the fields that myInit and loadCurrent use,
     * and myInit installs the document filters before loadCurrent calls setText, so the loaded
     * values pass through those filters too.
     */
    public OptionsNotifyPanel(SysOptions options)
    {
        this.options = options;
        initComponents();
        myInit();
        loadCurrent();
    }

    /**
     * The host, user, password and sender fields all get the same length filter with a limit of
     * 8192, and the port field gets the numeric filter with a limit of 5. The password field can
     * take the same filter because JPasswordField keeps its text in an ordinary document.
     */
    private void myInit()
    {
        ((AbstractDocument)hostTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)userTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)passPF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)senderTF.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(8192));
        ((AbstractDocument)portTF.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(5));
    }

    /**
     * Copies each stored value into its widget. An unset server, login, password or sender goes
     * through nullToEmpty and shows as an empty field, and the port is shown as decimal text, e.g.
     * 587 becomes "587".
     */
    private void loadCurrent()
    {
        notifyEmailCB.setSelected(options.getDoNotifyEmail());
        remindEmailCB.setSelected(options.getDoRemindEmail());
        useProxyCB.setSelected(options.getEmailUseProxy());

        hostTF.setText(nullToEmpty(options.getEmailHost()));
        portTF.setText(String.valueOf(options.getEmailPort()));
        userTF.setText(nullToEmpty(options.getEmailLogin()));
        passPF.setText(nullToEmpty(options.getEmailPass()));
        senderTF.setText(nullToEmpty(options.getEmailSender()));

        // The delay amount, its unit and the start and end hours are handed to the shared time
        // panel together, and saveOptions reads them back through its four getters.
        timePanel.setValues(options.getEmailSendTime(), options.getEmailSendTimeUnit(),
                options.getSendEmailStartHour(), options.getSendEmailEndHour());

        // Titles and bodies are shown as stored, and saveOptions writes them back untrimmed, so
        // their spacing survives a load and save.
        notifyTitleTF.setText(options.getNotifyEmailTitle());
        notifyTextTA.setText(options.getNotifyEmailText());
        remindTitleTF.setText(options.getRemindEmailTitle());
        remindTextTA.setText(options.getRemindEmailText());
    }

    /**
     * The SMS card uses this as well. Any non-null value, including one made only of spaces, is
     * returned unchanged.
     */
    static String nullToEmpty(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created before any property is set, so the setup lines and layout groups
        // below can refer to any of them.
        tabbedPane = new javax.swing.JTabbedPane();
        settingsPanel = new javax.swing.JPanel();
        notifyEmailCB = new javax.swing.JCheckBox();
        remindEmailCB = new javax.swing.JCheckBox();
        useProxyCB = new javax.swing.JCheckBox();
        smtpPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        hostTF = new javax.swing.JTextField();
        portTF = new javax.swing.JTextField();
        userTF = new javax.swing.JTextField();
        passPF = new javax.swing.JPasswordField();
        senderTF = new javax.swing.JTextField();
        // The single NotifyTimePanel of this card. It sits on the settings tab, which is why a
        // time error also brings that tab to the front.
        timePanel = new NotifyTimePanel();
        textPanel = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        notifyTitleTF = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        notifyTextTA = new javax.swing.JTextArea();
        jLabel12 = new javax.swing.JLabel();
        remindTitleTF = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        remindTextTA = new javax.swing.JTextArea();
        placeholdersLabel = new javax.swing.JLabel();

        tabbedPane.setName("tabbedPane"); // NOI18N

        settingsPanel.setName("settingsPanel"); // NOI18N

        notifyEmailCB.setText(optionsPanelsBundle.getString("mail_notify_enabled"));
        notifyEmailCB.setName("notifyEmailCB"); // NOI18N

        remindEmailCB.setText(optionsPanelsBundle.getString("mail_remind_enabled"));
        remindEmailCB.setName("remindEmailCB"); // NOI18N

        useProxyCB.setText(optionsPanelsBundle.getString("mail_use_proxy"));
        useProxyCB.setName("useProxyCB"); // NOI18N

        // The SMTP fields are grouped in a titled box whose title, like all visible text here,
        // comes from the bundle.
        smtpPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(optionsPanelsBundle.getString("mail_smtp_title")));
        smtpPanel.setName("smtpPanel"); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText(optionsPanelsBundle.getString("mail_host"));
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText(optionsPanelsBundle.getString("mail_port"));
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText(optionsPanelsBundle.getString("mail_user"));
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText(optionsPanelsBundle.getString("mail_pass"));
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText(optionsPanelsBundle.getString("mail_sender"));
        jLabel5.setName("jLabel5"); // NOI18N

        hostTF.setName("hostTF"); // NOI18N

        // Five columns make the port field wide enough for a five-digit port such as 65535.
        portTF.setColumns(5);
        portTF.setName("portTF"); // NOI18N

        userTF.setName("userTF"); // NOI18N

        passPF.setName("passPF"); // NOI18N

        senderTF.setName("senderTF"); // NOI18N

        javax.swing.GroupLayout smtpPanelLayout = new javax.swing.GroupLayout(smtpPanel);
        smtpPanel.setLayout(smtpPanelLayout);
        // Two columns: right-aligned labels with a preferred width of 130, then an 18-pixel gap,
        // then the inputs at 300, each able to stretch. The port field alone keeps its preferred
        // width.
        smtpPanelLayout.setHorizontalGroup(
            smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(smtpPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(hostTF, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(portTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(userTF, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(passPF, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(senderTF, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label shares a baseline row with its input, in the order host, port, user,
        // password, sender, and spare height is left below the last row.
        smtpPanelLayout.setVerticalGroup(
            smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(smtpPanelLayout.createSequentialGroup()
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(hostTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(portTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(userTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(passPF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(senderTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout settingsPanelLayout = new javax.swing.GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        // The three check boxes, the SMTP box and the time panel share one left-aligned column,
        // and the two panels may widen to the full width.
        settingsPanelLayout.setHorizontalGroup(
            settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(notifyEmailCB)
                    .addComponent(remindEmailCB)
                    .addComponent(useProxyCB)
                    .addComponent(smtpPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(timePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Stacks the settings top to bottom at their preferred heights and leaves any extra space
        // at the bottom.
        settingsPanelLayout.setVerticalGroup(
            settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(notifyEmailCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(remindEmailCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(useProxyCB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(smtpPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(timePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The settings tab is added first, so it is the tab a JTabbedPane selects when the card
        // opens.
        tabbedPane.addTab(optionsPanelsBundle.getString("notify_tab_settings"), settingsPanel);

        textPanel.setName("textPanel"); // NOI18N

        jLabel10.setText(optionsPanelsBundle.getString("mail_notify_title"));
        jLabel10.setName("jLabel10"); // NOI18N

        notifyTitleTF.setName("notifyTitleTF"); // NOI18N

        jLabel11.setText(optionsPanelsBundle.getString("mail_notify_text"));
        jLabel11.setName("jLabel11"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Both body areas wrap long lines at word boundaries and start four rows tall inside
        // scroll panes, so a longer text scrolls instead of growing the form.
        notifyTextTA.setColumns(20);
        notifyTextTA.setLineWrap(true);
        notifyTextTA.setRows(4);
        notifyTextTA.setWrapStyleWord(true);
        notifyTextTA.setName("notifyTextTA"); // NOI18N
        jScrollPane1.setViewportView(notifyTextTA);

        jLabel12.setText(optionsPanelsBundle.getString("mail_remind_title"));
        jLabel12.setName("jLabel12"); // NOI18N

        remindTitleTF.setName("remindTitleTF"); // NOI18N

        jLabel13.setText(optionsPanelsBundle.getString("mail_remind_text"));
        jLabel13.setName("jLabel13"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        remindTextTA.setColumns(20);
        remindTextTA.setLineWrap(true);
        remindTextTA.setRows(4);
        remindTextTA.setWrapStyleWord(true);
        remindTextTA.setName("remindTextTA"); // NOI18N
        jScrollPane2.setViewportView(remindTextTA);

        // One label under the texts describes the placeholders. It uses the same bundle entry as
        // the SMS card.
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
                    .addComponent(notifyTitleTF, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jLabel11)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jLabel12)
                    .addComponent(remindTitleTF, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jLabel13)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(placeholdersLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The two body scroll panes have a preferred height of 80 and take any extra height. The
        // larger UNRELATED gap separates the notification texts from the reminder texts.
        textPanelLayout.setVerticalGroup(
            textPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel10)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(notifyTitleTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel11)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel12)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(remindTitleTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel13)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(placeholdersLabel)
                .addContainerGap())
        );

        // The texts tab comes second. Nothing on it is checked by doValidate, so an error dialog
        // never selects it.
        tabbedPane.addTab(optionsPanelsBundle.getString("notify_tab_texts"), textPanel);

        // The card itself holds only the tabbed pane, preferred at 553 by 415 and free to grow in
        // both directions.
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField hostTF;
    /**
     * Generated widget fields. The labels are used only in initComponents, while the inputs are
     * also read by loadCurrent, doValidate and saveOptions.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JCheckBox notifyEmailCB;
    private javax.swing.JTextArea notifyTextTA;
    private javax.swing.JTextField notifyTitleTF;
    /**
     * Read through getPassword, which returns a char array; saveOptions turns it into a String
     * without trimming, so spaces in a password are kept.
     */
    private javax.swing.JPasswordField passPF;
    private javax.swing.JLabel placeholdersLabel;
    private javax.swing.JTextField portTF;
    private javax.swing.JCheckBox remindEmailCB;
    private javax.swing.JTextArea remindTextTA;
    private javax.swing.JTextField remindTitleTF;
    private javax.swing.JTextField senderTF;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JPanel smtpPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JPanel textPanel;
    private NotifyTimePanel timePanel;
    private javax.swing.JCheckBox useProxyCB;
    private javax.swing.JTextField userTF;
    // End of variables declaration//GEN-END:variables

    /**
     * The port and the send time are always stored, so they must always be numbers. The server
     * and the sender are needed only while e-mails are sent: SendMail connects to the host and
     * builds the sender with InternetAddress, which refuses a malformed or empty address.
     */
    @Override
    public boolean doValidate(boolean showDialog)
    {
        // Holds the message of the first failing check; it stays null only when every check
        // passes.
        String errMsg = null;
        // The host and sender are checked only when at least one of the two e-mail switches is
        // ticked. With both off, an empty host or sender passes.
        boolean sending = notifyEmailCB.isSelected() || remindEmailCB.isSelected();

        // Parsed before the checks because the port is tested whether or not sending is on. For
        // example 0 or 70000 fails the range test below, while 25 passes.
        int port = NotifyTimePanel.parseNumber(portTF.getText());
        // With notification ticked, a host made only of spaces is trimmed to empty and fails here,
        // before the port is looked at.
        if(sending && hostTF.getText().trim().isEmpty())
        {
            errMsg = optionsPanelsBundle.getString("mail_validation_host");
        }
        else if(port < 1 || port > 65535)
        {
            errMsg = optionsPanelsBundle.getString("mail_validation_port");
        }
        else if(sending && !isValidAddress(senderTF.getText().trim()))
        {
            // The sender is trimmed before parsing, so surrounding spaces do not make an otherwise
            // valid address fail.
            errMsg = optionsPanelsBundle.getString("mail_validation_sender");
        }
        else
        {
            // Reached only when the earlier checks pass, so the time panel's result, which may be
            // null, decides the outcome. At most one message is reported per call.
            errMsg = timePanel.getValidationError();
        }

        if(errMsg != null)
        {
            if(showDialog)
            {
                // Every checked field is on the settings tab, so it is brought to the front before
                // the message appears. With showDialog false the call only returns the result.
                tabbedPane.setSelectedComponent(settingsPanel);
                JOptionPane.showMessageDialog(this, errMsg,
                        optionsPanelsBundle.getString("db_error"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * InternetAddress parses the text and throws AddressException on bad syntax. The parsed object
     * is discarded, since only success or failure matters.
     */
    private static boolean isValidAddress(String address)
    {
        try
        {
            new InternetAddress(address);
            return true;
        } catch (AddressException ex)
        {
            return false;
        }
    }

    /**
     * Writes every e-mail setting to the remote properties; OptionsDialog flushes them and then
     * restarts the reminder threads, which read them again through configureEmailSms.
     */
    @Override
    public void saveOptions()
    {
        // The switches are stored as they stand on screen, whether or not doValidate has passed.
        options.setDoNotifyEmail(notifyEmailCB.isSelected());
        options.setDoRemindEmail(remindEmailCB.isSelected());
        options.setEmailUseProxy(useProxyCB.isSelected());

        // Host, login and sender are stored trimmed, the same trimmed form that doValidate
        // checked.
        options.setEmailHost(hostTF.getText().trim());
        // The port is parsed again from the field rather than taken from doValidate, so both read
        // the same text at the time of the call.
        options.setEmailPort(NotifyTimePanel.parseNumber(portTF.getText()));
        options.setEmailLogin(userTF.getText().trim());
        options.setEmailPass(new String(passPF.getPassword()));
        options.setEmailSender(senderTF.getText().trim());

        // The four timing values come from the time panel in the same order loadCurrent passed
        // them in.
        options.setEmailSendTime(timePanel.getSendTime());
        options.setEmailSendTimeUnit(timePanel.getSendTimeUnit());
        options.setSendEmailStartHour(timePanel.getStartHour());
        options.setSendEmailEndHour(timePanel.getEndHour());

        // Titles and bodies are stored untrimmed, so any leading or trailing line breaks typed
        // into the areas are kept.
        options.setNotifyEmailTitle(notifyTitleTF.getText());
        options.setNotifyEmailText(notifyTextTA.getText());
        options.setRemindEmailTitle(remindTitleTF.getText());
        options.setRemindEmailText(remindTextTA.getText());
    }
}
