/*
 * Shows a progress dialog for a database connection check: showDialog puts up the starting text
 * with a spinning busy label and the close button disabled. Later, setFinished stops the spinner,
 * shows either the success text or an error message, and enables closing. The result of the last
 * check is kept for the caller to query after the dialog closes. Because the window's own close
 * control does nothing, the close button is the only way out, and it works only after setFinished.
 */
package caltaren.zabus.view;

import java.awt.Frame;

import javax.swing.JDialog;

public class DbConnCheckDialog extends JDialog {

    /**
     * True only after setFinished was called with null; false before any check finishes.
     */
    private boolean lastResult = false;
    private String initText;
    private String succesText;

    public DbConnCheckDialog(Frame parent, String initText, String succesText, boolean modal) {
        // initComponents only builds widgets, so the texts can be stored after it; they are first
        // used in showDialog.
        super(parent, modal);
        initComponents();
        this.initText = initText;
        this.succesText = succesText;
    }

    private void close() {
        setVisible(false);
        dispose();
    }

    /**
     * A null argument means success; any other text is treated as an error message and shown
     * instead of the success text.
     */
    public void setFinished(String text) {
        if (text != null) {
            textLabel.setText(text);
            lastResult = false;
        } else {
            textLabel.setText(succesText);
            lastResult = true;
        }
        busyLabel.setBusy(false);
        closeButton.setEnabled(true);
    }

    /**
     * When the dialog is modal, setVisible(true) blocks until it is hidden, so setFinished has to
     * come from code running elsewhere while it is open.
     */
    public void showDialog() {
        textLabel.setText(initText);
        busyLabel.setBusy(true);
        closeButton.setEnabled(false);
        setVisible(true);
    }

    public boolean getLastResult() {
        return lastResult;
    }

    private void initComponents() {

        busyLabel = new org.jdesktop.swingx.JXBusyLabel();
        textLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();

        // The window close control is ignored, so the user cannot leave before setFinished enables
        // the button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("");

        // The placeholder label text and the busy state are overwritten by showDialog before
        // display.
        busyLabel.setBusy(true);
        busyLabel.setName("busyLabel"); // NOI18N

        textLabel.setText("jLabel1");
        textLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        textLabel.setName("textLabel"); // NOI18N
        textLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        closeButton.setText("Zamknij");
        closeButton.setEnabled(false);
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text label stretches from 344 pixels wide while the busy label keeps its preferred
        // size; the close button is aligned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(busyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(textLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE))
                    .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // The text label is held at 47 pixels high, with an 18 pixel gap above the close button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(textLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(busyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Hides and disposes the dialog; lastResult stays readable afterwards.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        close();
    }

    private org.jdesktop.swingx.JXBusyLabel busyLabel;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel textLabel;
}
