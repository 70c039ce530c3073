/*
 * Collects a feature request from the user in a modal dialog and mails it without blocking the
 * interface. actionPerformed builds a form with a wrapped description area plus e-mail and phone
 * fields. It shows the confirm dialog again until the description is non-blank or the user
 * cancels. It then packs the text into a Feature and hands it to a SwingWorker, which calls
 * MailSender.sendMail off the event thread; the worker's done step reports success or failure over
 * the main view.
 */
package caltaren.zabus.feature;

import caltaren.zabus.mail.MailSender;
import caltaren.zabus.view.ZabusControler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Akcja "Nowa funkcja": pyta o opis potrzebnej funkcji programu i dane kontaktowe, a prośbę
 * (Feature) wysyła e-mailem przez MailSender. Bez opisu prośba nie jest wysyłana.
 */
public class FeatureAction extends AbstractAction {

    private static final String TITLE = "Prośba o nową funkcję";

    public FeatureAction(String text, String desc) {
        super(text);
        putValue(SHORT_DESCRIPTION, desc);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Component parent = ZabusControler.getInstance().getZabusView();

        JTextArea descriptionArea = new JTextArea(8, 40);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        JTextField emailField = new JTextField();
        JTextField phoneField = new JTextField();

        JPanel contactPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        contactPanel.add(new JLabel("E-mail:"));
        contactPanel.add(emailField);
        contactPanel.add(new JLabel("Telefon:"));
        contactPanel.add(phoneField);

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel("Opisz funkcję, której brakuje Ci w programie:"), BorderLayout.NORTH);
        panel.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);
        panel.add(contactPanel, BorderLayout.SOUTH);

        String description;
        // The same panel is shown again on each round, so whatever was typed survives the warning
        // and the user only has to add the missing description.
        while (true) {
            int answer = JOptionPane.showConfirmDialog(parent, panel, TITLE,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
            // Trimming makes a description of only spaces or newlines count as empty; for example
            // "  \n" becomes "" and triggers the warning.
            description = descriptionArea.getText().trim();
            if (!description.isEmpty()) {
                break;
            }
            JOptionPane.showMessageDialog(parent, "Wpisz opis nowej funkcji.", TITLE, JOptionPane.WARNING_MESSAGE);
        }

        final Feature feature = new Feature(description);
        // The contact fields are stored trimmed even when left blank, so an unfilled field reaches
        // the Feature as an empty string.
        feature.setEmail(emailField.getText().trim());
        feature.setPhone(phoneField.getText().trim());
        new SwingWorker<Void, Void>() {

            // doInBackground writes this flag and done reads it; if sendMail throws, the flag
            // stays false and done still shows the failure message.
            private boolean sent;

            @Override
            protected Void doInBackground() throws Exception {
                sent = MailSender.sendMail(feature);
                return null;
            }

            @Override
            protected void done() {
                if (!sent) {
                    JOptionPane.showMessageDialog(parent, "Nie udało się wysłać prośby o nową funkcję. Sprawdź połączenie z internetem i spróbuj ponownie.",
                            TITLE, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                JOptionPane.showMessageDialog(parent, "Dziękujemy, prośba o nową funkcję została wysłana.",
                        TITLE, JOptionPane.INFORMATION_MESSAGE);
            }
        }.execute();
    }
}
