/*
 * Shows a scrollable popup over the owning frame on a right click and hides it shortly after the
 * pointer leaves it. The constructor wraps the content in a vertically scrolling pane inside a
 * hidden panel in the frame's layered pane. showMenu opens the popup only when the subclass's
 * isShow returns true. Pointer movement inside the popup sets the shared show flag; leaving clears
 * it and starts a thread that hides the popup unless the flag was set again in the meantime.
 */
package caltaren.zabus.view.base;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class JPanelWithContextPopup extends JPanel {

  private boolean   show;

  /**
   * Milliseconds the hide thread waits after the pointer leaves before it checks the show flag.
   */
  private int       hideDelay  = 300;

  private int       x          = 0;

  private int       y          = 0;

  private int       width      = 150;

  private int       height     = 100;

  private JPanel    tooltipPanel;

  private JFrame    frame;

  public JPanelWithContextPopup(JFrame frame, JPanel content) {

    tooltipPanel = new JPanel();
    this.frame = frame;

    JScrollPane tooltipScrollPane = new JScrollPane(content,
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tooltipScrollPane.setDoubleBuffered(true);
    tooltipScrollPane.getVerticalScrollBar().setUnitIncrement(16);
    tooltipPanel.setLayout(new GridLayout(1, 1));
    tooltipPanel.add(tooltipScrollPane);
    tooltipPanel.setVisible(false);

    frame.getRootPane().getLayeredPane().add(tooltipPanel);

    tooltipScrollPane.getVerticalScrollBar().addMouseMotionListener(new PopupMouseAdapter());
    tooltipScrollPane.getVerticalScrollBar().addMouseListener(new PopupMouseAdapter());

    // The scrollbar's child buttons receive their own mouse events, so they need the same
    // listeners for hovering over them to keep the popup open.
    for (Component c : tooltipScrollPane.getVerticalScrollBar().getComponents()) {
      c.addMouseMotionListener(new PopupMouseAdapter());
      c.addMouseListener(new PopupMouseAdapter());
    }

    tooltipScrollPane.addMouseMotionListener(new PopupMouseAdapter());
    tooltipScrollPane.addMouseListener(new PopupMouseAdapter());

    addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {

        if (e.isMetaDown()) {

          showMenu(e);
        }
      }
    });
  }

  private void hideMenu() {

    show = false;
    checkVisible();
  }

  protected void showMenu(MouseEvent e) {

    if (!isShow()) {
      return;
    }
    show = true;

    int xSpace = e.getXOnScreen() - frame.getX() - 10;
    x = xSpace;
    // Example: a frame at x 100 with width 800 and a click at screen x 850 gives x 740; 740+150+18
    // exceeds 800, so the popup flips left to x 592.
    if (x + width + 18 > frame.getWidth()) {

      x = x - width + 2;
    }

    int ySpace = e.getYOnScreen() - frame.getY() - 30;
    y = ySpace;
    if (y + height > frame.getHeight()) {

      y = y - height + 2;
    }

    tooltipPanel.setBounds(x, y, width, height);
    tooltipPanel.setOpaque(true);
    tooltipPanel.setVisible(true);
  }

  private void checkVisible() {

    new PopupHideCheckerThread().start();
  }

  public abstract boolean isShow();

  private class PopupHideCheckerThread extends Thread {

    public void run() {

      try {
        Thread.sleep(hideDelay);
      } catch (InterruptedException e) {
      }
      if (!show)
        tooltipPanel.setVisible(false);
    }
  }

  private class PopupMouseAdapter extends MouseAdapter {

    public void mouseMoved(MouseEvent e) {

      show = true;
    }

    public void mouseDragged(MouseEvent e) {

      show = true;
    }

    public void mouseExited(MouseEvent e) {

      hideMenu();
    }
  }
}
