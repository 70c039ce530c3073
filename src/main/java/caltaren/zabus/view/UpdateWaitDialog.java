/*
 * Non-resizable dialog with a busy animation and a status text for the update's two phases.
 * setLookingForUpdateState and setDownloadingState change only the text and keep the animation
 * running. close stops the animation, then hides and disposes the window. The window's close
 * button does nothing, so calling close is how the dialog goes away.
 */
package caltaren.zabus.view;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Okno oczekiwania podczas aktualizacji programu: pokazuje, na jakim etapie jest UpdateTask
 * (sprawdzanie wersji, pobieranie plików). Zamyka je UpdateTask po zakończeniu pracy.
 */
public class UpdateWaitDialog extends JDialog {

    public UpdateWaitDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents sets the checking text but does not start the animation. A set...State
        // call is needed to start it.
        initComponents();
    }

    /**
     * Etap sprawdzania, czy jest dostępna nowsza wersja.
     */
    public void setLookingForUpdateState() {
        textLabel.setText("Sprawdzanie dostępności nowej wersji programu...");
        busyLabel.setBusy(true);
    }

    /**
     * Etap pobierania plików nowej wersji.
     */
    public void setDownloadingState() {
        textLabel.setText("Pobieranie nowej wersji programu...");
        busyLabel.setBusy(true);
    }

    /**
     * Zatrzymuje animację i zamyka okno.
     */
    public void close() {
        // The animation is stopped before the window is hidden and disposed.
        busyLabel.setBusy(false);
        setVisible(false);
        dispose();
    }

    private void initComponents() {

        busyLabel = new org.jdesktop.swingx.JXBusyLabel();
        textLabel = new javax.swing.JLabel();

        // Okna nie da się zamknąć, dopóki trwa aktualizacja.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Aktualizacja programu");
        // The layout is sized once by pack below, so the window keeps that size even when the
        // status text changes.
        setResizable(false);

        busyLabel.setName("busyLabel"); // NOI18N

        // The same text that setLookingForUpdateState sets, so a dialog shown before any state
        // call already reads correctly.
        textLabel.setText("Sprawdzanie dostępności nowej wersji programu...");
        textLabel.setName("textLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(busyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(textLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(busyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(textLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the layout's preferred sizes.
        pack();
    }

    private org.jdesktop.swingx.JXBusyLabel busyLabel;
    private javax.swing.JLabel textLabel;
}
