/*
 * Shows a fixed-size dialog with a bold title, a wrapped info text and two buttons, and records
 * how it was closed. Both buttons and the window's close box end in doClose. doClose stores the
 * choice in state and then hides and disposes the window, so the caller can read getState once a
 * modal setVisible call returns.
 */
package caltaren.zabus.opinion.view;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Okno pokazywane przy starcie po zakonczeniu okresu probnego: pyta, co dalej. Wybor czyta sie
 * po zamknieciu przez getState(): "ACTIVATION" - uzytkownik chce wpisac numer seryjny, "EXIT" -
 * zamyka program (takze zamkniecie okna).
 */
public class StarterQuestionDialog extends JDialog {

    public static final String STATE_ACTIVATION = "ACTIVATION";
    public static final String STATE_EXIT = "EXIT";

    /**
     * Exit is also what getState returns if it is called before any button has been used.
     */
    private String state = STATE_EXIT;

    public StarterQuestionDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Enter presses the activation button. This must run after initComponents, because the
        // button field is null before that.
        getRootPane().setDefaultButton(activationButton);
    }

    /**
     * @return wybor uzytkownika: STATE_ACTIVATION albo STATE_EXIT
     */
    public String getState() {
        return state;
    }

    private void doClose(String newState) {
        // The choice is stored before hiding, because hiding ends the caller's modal setVisible
        // call and the caller then reads getState. The field keeps its value after dispose.
        state = newState;
        setVisible(false);
        dispose();
    }

    private void activationButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(STATE_ACTIVATION);
    }

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(STATE_EXIT);
    }

    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        infoLabel = new javax.swing.JLabel();
        activationButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();

        // The close box does nothing by itself; the listener below turns it into the same exit
        // choice as the exit button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Okres próbny zakończony");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(STATE_EXIT);
            }
        });

        // The OR keeps the current style and adds bold, and the size grows by three points, so a
        // 12-point plain font becomes 15-point bold.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 3));
        titleLabel.setText("Okres próbny programu dobiegł końca");
        titleLabel.setName("titleLabel"); // NOI18N

        // The html wrapper lets the text wrap inside the 420-pixel width set below. Top alignment
        // keeps it just under the title within its fixed 60-pixel height.
        infoLabel.setText("<html>Aby dalej korzystać z programu, wprowadź numer seryjny otrzymany przy zakupie licencji.</html>");
        infoLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        infoLabel.setName("infoLabel"); // NOI18N

        activationButton.setText("Wprowadź numer seryjny");
        activationButton.setName("activationButton"); // NOI18N
        activationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activationButtonActionPerformed(evt);
            }
        });

        exitButton.setText("Zamknij program");
        exitButton.setName("exitButton"); // NOI18N
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The labels share the left edge, while the two buttons sit together at the right edge
        // with the related gap between them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel)
                    .addComponent(infoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(activationButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exitButton)))
                .addContainerGap())
        );
        // Going down: a 12-pixel gap under the title, an 18-pixel gap above the buttons, and the
        // two buttons aligned on their text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addGap(12, 12, 12)
                .addComponent(infoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(activationButton)
                    .addComponent(exitButton))
                .addContainerGap())
        );

        // Sizes the window to these preferred sizes, which the non-resizable setting keeps.
        pack();
    }

    private javax.swing.JButton activationButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JLabel titleLabel;
}
