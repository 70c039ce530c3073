/*
 * Shows a small non-modal dialog with a centred wait message, owned by a given dialog or by the
 * main application frame; start shows it and stop hides it.
 */
package caltaren.zabus.view.base;

import caltaren.zabus.view.zabusView;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class PleaseWaitDialog extends JDialog {
  private static final String TITLE = "Informacja";
  private static final String MESSAGE = "<html><body><center>Proszę czekać ...";
  private JLabel label;
  
  public PleaseWaitDialog(JDialog dialog) {
    super(dialog, TITLE);
    init();
  }
  
  public PleaseWaitDialog() {
    super(zabusView.getZabusViewFrame(), TITLE);
    init();
  }

  private void init() {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    label = new JLabel(MESSAGE);
    label.setHorizontalAlignment(JLabel.CENTER);
    this.setLayout(new GridLayout(1, 1));
    this.add(label);
    this.setSize(300, 150);
  }
  
  public void start() {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    // Centres using the same 300 by 150 size set in init, so both places must change together.
    this.setLocation((screenSize.width - 300) / 2, (screenSize.height - 150) /2 );
    this.setVisible(true);
  }
  
  public void stop() {
    // Only hides the dialog; it is not disposed, so the same instance can be started again.
    this.setVisible(false);
  }

}
