/*
 * Asks the user once whether to turn on automatic eWUŚ password generation, editing the eWUŚ
 * profile of the user passed in. The turn-on button sets the auto-change flag, clears the
 * show-popup flag and saves the profile through the controller. The turn-off button saves only
 * when the do-not-show box is ticked. Either button then disposes the window, and closing it from
 * the title bar saves nothing.
 */
package caltaren.ewus.gui.popup;

import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.User;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AutoPasswordPopup extends JFrame {

	/**
	 * Profile edited in place by both buttons and written back with updateEwusProfile. It is
	 * assigned after the components are built, which works because it is read only when a button
	 * is clicked.
	 */
	private EWusProfile profile;
	
    public AutoPasswordPopup(User user) {
        initComponents();
        profile = user.geteWusProfileile();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        cbDoNotShow = new JCheckBox();
        jbTurnOn = new JButton();
        jbTurnOff = new JButton();

        // Closing the window disposes it without touching the profile.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Informacja");

        jLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 15)); // NOI18N
        jLabel1.setText("Czy włączyć mechanizm automatycznej zmiany hasła w systemie eWUŚ?");

        jLabel2.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jLabel2.setText("<html><span style=\"color: red; font-weight: bolder\">UWAGA:</span> Włączenie funkcji automatycznego generowania hasła do systemu eWUŚ w programie incomDENT<br/>\n" +
        		"zwalnia z obowiązku zmiany hasła w portalu świadczeniodawcy.<br>Od momentu włączenia tej funkcji incomDENT będzie generowal hasła eWUŚ bez Twojego udziału.\n" +
        		"<br/>\n" +
        		"Aktualne hasło do portalu świadczeniodawcy zobaczysz w Narzędziach - Zmiana hasła eWUŚ - Pokaż hasło");

        cbDoNotShow.setText("Nie pokazuj więcej tego komunikatu");

        jbTurnOn.setText("Włącz automatyczną zmianę hasła eWuś");
        jbTurnOn.setActionCommand("Włącz automatyczną zmianę hasła eWUŚ");
        jbTurnOn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbTurnOnActionPerformed(evt);
            }
        });

        jbTurnOff.setText("Nie włączaj automatycznej zmiany hasła eWUŚ");
        jbTurnOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbTurnOffActionPerformed(evt);
            }
        });

        // The two labels stack above the checkbox, and the buttons sit side by side on one
        // baseline row. The vertical group gives the warning label a fixed height of 63 pixels.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jbTurnOn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jbTurnOff)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(cbDoNotShow)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(cbDoNotShow)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jbTurnOn)
                    .addComponent(jbTurnOff))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame to the layout's preferred sizes; no explicit size is set.
        pack();
    }

    private void jbTurnOffActionPerformed(ActionEvent evt) {
    	// When the box is unticked, showPopup stays true and nothing is saved, so the profile
    	// keeps its current flags.
    	boolean showPopup = !cbDoNotShow.isSelected();
    	
    	if(!showPopup) {
    		profile.setShowPopup(showPopup);
    		EWusController.getInstance().updateEwusProfile(profile);
    	}
        dispose();
    }

    /**
     * Turning the feature on always hides this popup for the future, whatever the checkbox says,
     * and saves both flags in one update.
     */
    private void jbTurnOnActionPerformed(ActionEvent evt) {
    	profile.setShowPopup(false);
    	profile.setAutoChangePassword(true);
		EWusController.getInstance().updateEwusProfile(profile);
        dispose();
    }

    // Variables declaration - do not modify
    private JCheckBox cbDoNotShow;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton jbTurnOff;
    private JButton jbTurnOn;
    // End of variables declaration
}
