/*
 * Lets the user send opinions on five areas of the program, or only ask for contact, by e-mail.
 * initComponents builds the form and wires the checkbox and both buttons; ticking the checkbox
 * disables the five opinion areas. On send, validateInput rejects incomplete data with a warning,
 * and createOpinion copies the trimmed fields into an Opinion. The dialog then closes before a
 * SwingWorker passes the Opinion to MailSender.sendMail. The result appears in a message over the
 * dialog's owner, because by then the dialog itself is already disposed.
 */
package caltaren.zabus.opinion.view;

import caltaren.zabus.mail.MailSender;
import caltaren.zabus.opinion.Opinion;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * Okno wystawienia opinii o programie (osobno o kartotece, diagramie zębowym, wydrukach,
 * terminarzu i inne uwagi) albo samej prośby o kontakt. Opinia wraz z danymi kontaktowymi
 * (UserInfo) jest wysyłana e-mailem przez MailSender.
 */
public class OpinionsDialog extends JDialog {

    /**
     * The modal flag goes straight to JDialog; with true, setVisible(true) blocks the caller until
     * send or cancel disposes the window.
     */
    public OpinionsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Sprawdza dane: prośba o kontakt wymaga e-maila lub telefonu, opinia - przynajmniej jednego
     * wypełnionego pola opinii.
     * @return komunikat błędu albo null, gdy dane są poprawne
     */
    private String validateInput() {
        // In contact-only mode the opinion areas are ignored entirely, even if they still hold
        // text typed before the box was ticked.
        if (onlyContactCheckBox.isSelected()) {
            if (emailField.getText().trim().isEmpty() && phoneField.getText().trim().isEmpty()) {
                return "Podaj adres e-mail lub numer telefonu, abyśmy mogli się z Tobą skontaktować.";
            }
            return null;
        }
        // This check goes through text(), so an area holding only whitespace counts as empty; one
        // non-blank area out of the five is enough to pass.
        if (text(kartotekaArea) == null && text(diagramArea) == null && text(wydrukiArea) == null
                && text(terminarzArea) == null && text(inneArea) == null) {
            return "Wpisz opinię przynajmniej w jednym polu.";
        }
        return null;
    }

    private Opinion createOpinion() {
        // The flag passed here is read back through isOnlyContact below, so a contact-only request
        // carries no opinion text at all.
        Opinion opinion = new Opinion(onlyContactCheckBox.isSelected());
        String email = emailField.getText().trim();
        String phone = phoneField.getText().trim();
        // puste pola zostają null - MailSender pomija wtedy dane kontaktowe
        if (!email.isEmpty()) {
            opinion.setEmail(email);
        }
        if (!phone.isEmpty()) {
            opinion.setPhone(phone);
        }
        if (!opinion.isOnlyContact()) {
            // Kartoteka, diagram and terminarz are set only when non-blank, so an empty one stays
            // unset in the Opinion.
            if (text(kartotekaArea) != null) {
                opinion.setKartotekaOpinia(text(kartotekaArea));
            }
            if (text(diagramArea) != null) {
                opinion.setDiagramOpinia(text(diagramArea));
            }
            if (text(terminarzArea) != null) {
                opinion.setTerminarzOpinia(text(terminarzArea));
            }
            // MailSender dokleja wydruki zaraz po diagramie, a inne uwagi po terminarzu - te dwie
            // części niosą własne nagłówki
            opinion.setWydrukiOpinia("\n\n- wydruki: \n" + orDefault(text(wydrukiArea)));
            opinion.setInneOpinia("\n\n- inne uwagi: \n" + orDefault(text(inneArea)));
        }
        return opinion;
    }

    /**
     * Returns the trimmed text, or null when nothing but whitespace remains; for example " a b \n"
     * gives "a b" and "  " gives null. Every check and copy in validateInput and createOpinion
     * goes through it.
     */
    private static String text(JTextArea area) {
        String t = area.getText().trim();
        return t.isEmpty() ? null : t;
    }

    /**
     * Supplies the placeholder for the two always-sent sections when their area is blank; any
     * non-null text passes through unchanged.
     */
    private static String orDefault(String text) {
        return text != null ? text : "brak opinii";
    }

    /**
     * Only enables or disables the five areas; their text is kept, so unticking the box brings
     * back what was typed.
     */
    private void onlyContactCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        boolean opinionEnabled = !onlyContactCheckBox.isSelected();
        kartotekaArea.setEnabled(opinionEnabled);
        diagramArea.setEnabled(opinionEnabled);
        wydrukiArea.setEnabled(opinionEnabled);
        terminarzArea.setEnabled(opinionEnabled);
        inneArea.setEnabled(opinionEnabled);
    }

    private void sendButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Validation runs first so that nothing is built, closed or sent while the warning is
        // shown, and the dialog stays open for correction.
        String error = validateInput();
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Opinia", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The Opinion is built before dispose so it is read from the live components. owner is
        // captured for the result messages, which appear after this window is gone.
        final Opinion opinion = createOpinion();
        final java.awt.Component owner = getOwner();
        setVisible(false);
        dispose();
        // sendMail runs off the event dispatch thread so the interface stays responsive; done runs
        // back on that thread, where showing dialogs is allowed.
        new SwingWorker<Void, Void>() {

            // doInBackground sets this flag; if sendMail throws, it stays false and done reports
            // failure, since the exception is never fetched with get.
            private boolean sent;

            @Override
            protected Void doInBackground() throws Exception {
                sent = MailSender.sendMail(opinion);
                return null;
            }

            @Override
            protected void done() {
                if (!sent) {
                    JOptionPane.showMessageDialog(owner, "Nie udało się wysłać wiadomości. Sprawdź połączenie z internetem i spróbuj ponownie.",
                            "Opinia", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                JOptionPane.showMessageDialog(owner, "Dziękujemy, Twoja wiadomość została wysłana.",
                        "Opinia", JOptionPane.INFORMATION_MESSAGE);
            }
        }.execute();
    }

    /**
     * Closes without validating or sending anything.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Creates every component, sets texts and component names, attaches the listeners and lays
     * everything out with GroupLayout. It must run before any handler, because all the handlers
     * read the fields it assigns.
     */
    private void initComponents() {

        infoLabel = new javax.swing.JLabel();
        onlyContactCheckBox = new javax.swing.JCheckBox();
        kartotekaLabel = new javax.swing.JLabel();
        kartotekaScrollPane = new javax.swing.JScrollPane();
        kartotekaArea = new javax.swing.JTextArea();
        diagramLabel = new javax.swing.JLabel();
        diagramScrollPane = new javax.swing.JScrollPane();
        diagramArea = new javax.swing.JTextArea();
        wydrukiLabel = new javax.swing.JLabel();
        wydrukiScrollPane = new javax.swing.JScrollPane();
        wydrukiArea = new javax.swing.JTextArea();
        terminarzLabel = new javax.swing.JLabel();
        terminarzScrollPane = new javax.swing.JScrollPane();
        terminarzArea = new javax.swing.JTextArea();
        inneLabel = new javax.swing.JLabel();
        inneScrollPane = new javax.swing.JScrollPane();
        inneArea = new javax.swing.JTextArea();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        phoneLabel = new javax.swing.JLabel();
        phoneField = new javax.swing.JTextField();
        sendButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing with the window's close button disposes the dialog in the same way as Anuluj,
        // without sending.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Opinia o programie");

        infoLabel.setText("<html>Napisz, co sądzisz o programie. Dane kontaktowe są nieobowiązkowe.</html>");
        infoLabel.setName("infoLabel"); // NOI18N

        onlyContactCheckBox.setText("Proszę tylko o kontakt");
        onlyContactCheckBox.setName("onlyContactCheckBox"); // NOI18N
        // This listener keeps the opinion areas' enabled state in step with contact-only mode.
        onlyContactCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onlyContactCheckBoxActionPerformed(evt);
            }
        });

        kartotekaLabel.setText("Kartoteka pacjentów:");
        kartotekaLabel.setName("kartotekaLabel"); // NOI18N
        initArea(kartotekaArea, kartotekaScrollPane, "kartotekaArea");

        diagramLabel.setText("Diagram zębowy:");
        diagramLabel.setName("diagramLabel"); // NOI18N
        initArea(diagramArea, diagramScrollPane, "diagramArea");

        wydrukiLabel.setText("Wydruki:");
        wydrukiLabel.setName("wydrukiLabel"); // NOI18N
        initArea(wydrukiArea, wydrukiScrollPane, "wydrukiArea");

        terminarzLabel.setText("Terminarz:");
        terminarzLabel.setName("terminarzLabel"); // NOI18N
        initArea(terminarzArea, terminarzScrollPane, "terminarzArea");

        inneLabel.setText("Inne uwagi:");
        inneLabel.setName("inneLabel"); // NOI18N
        initArea(inneArea, inneScrollPane, "inneArea");

        emailLabel.setText("E-mail:");
        emailLabel.setName("emailLabel"); // NOI18N
        emailField.setName("emailField"); // NOI18N

        phoneLabel.setText("Telefon:");
        phoneLabel.setName("phoneLabel"); // NOI18N
        phoneField.setName("phoneField"); // NOI18N

        sendButton.setText("Wyślij");
        sendButton.setName("sendButton"); // NOI18N
        // Send is the only path to validateInput, createOpinion and MailSender in this class.
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Anuluj");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally everything sits in one left-aligned column with a preferred width of 460
        // that may grow. The e-mail and phone labels and fields form a two-column block, and the
        // buttons sit right-aligned at the bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(infoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(onlyContactCheckBox)
                    .addComponent(kartotekaLabel)
                    .addComponent(kartotekaScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(diagramLabel)
                    .addComponent(diagramScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(wydrukiLabel)
                    .addComponent(wydrukiScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(terminarzLabel)
                    .addComponent(terminarzScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(inneLabel)
                    .addComponent(inneScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(emailLabel)
                            .addComponent(phoneLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(emailField, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(phoneField, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(sendButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // Vertically each opinion area's scroll pane is fixed at 55 pixels, while labels, fields
        // and buttons take their preferred heights. Unrelated gaps separate the checkbox from the
        // first area and the last area from the contact fields, and 18 pixels separate the fields
        // from the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(infoLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(onlyContactCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(kartotekaLabel)
                .addComponent(kartotekaScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(diagramLabel)
                .addComponent(diagramScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wydrukiLabel)
                .addComponent(wydrukiScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(terminarzLabel)
                .addComponent(terminarzScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inneLabel)
                .addComponent(inneScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(emailLabel)
                    .addComponent(emailField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneLabel)
                    .addComponent(phoneField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sendButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // pack sizes the dialog to the preferred sizes set above, so the first window fits the
        // 460-wide column and the five 55-pixel areas.
        pack();
    }

    /**
     * Shared setup for the five opinion areas: 40 columns by 3 rows, wrapping at word boundaries,
     * placed inside the given scroll pane.
     */
    private static void initArea(JTextArea area, javax.swing.JScrollPane scrollPane, String name) {
        area.setColumns(40);
        area.setRows(3);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setName(name); // NOI18N
        scrollPane.setViewportView(area);
    }

    /**
     * These fields are assigned only in initComponents; createOpinion, validateInput and the
     * handlers rely on them being non-null after construction.
     */
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextArea diagramArea;
    private javax.swing.JLabel diagramLabel;
    private javax.swing.JScrollPane diagramScrollPane;
    private javax.swing.JTextField emailField;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JTextArea inneArea;
    private javax.swing.JLabel inneLabel;
    private javax.swing.JScrollPane inneScrollPane;
    private javax.swing.JTextArea kartotekaArea;
    private javax.swing.JLabel kartotekaLabel;
    private javax.swing.JScrollPane kartotekaScrollPane;
    private javax.swing.JCheckBox onlyContactCheckBox;
    private javax.swing.JTextField phoneField;
    private javax.swing.JLabel phoneLabel;
    private javax.swing.JButton sendButton;
    private javax.swing.JTextArea terminarzArea;
    private javax.swing.JLabel terminarzLabel;
    private javax.swing.JScrollPane terminarzScrollPane;
    private javax.swing.JTextArea wydrukiArea;
    private javax.swing.JLabel wydrukiLabel;
    private javax.swing.JScrollPane wydrukiScrollPane;
}
