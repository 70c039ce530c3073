package caltaren.calendar.gui;

import caltaren.calendar.gui.panel.day.DayHourPanel;
import caltaren.calendar.gui.panel.week.WeekContentPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Etykieta wizyty (lub wolnego terminu) w widoku dnia i tygodnia. Zamiast zwyklego dymka Swinga
 * pokazuje swoj opis we wspolnej etykiecie dymka panelu, przy kursorze, dopoki nie jest otwarte
 * menu kontekstowe panelu.
 */
public class VisitLabel extends JLabel {

    private static final long serialVersionUID = -2384741230519853367L;

    /**
     * Odstep dymka od kursora w pikselach.
     */
    private static final int OFFSET = 15;

    /**
     * A shared label owned by the panel. This class only fills, moves, shows and hides it.
     */
    private final JLabel toolTip;
    private String toolTipText;

    public VisitLabel(JLabel toolTip) {
        this.toolTip = toolTip;
        MouseAdapter adapter = new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                showToolTip(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                showToolTip(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hideToolTip();
            }
        };
        addMouseListener(adapter);
        // Motion events need their own listener. Without it, mouseMoved never fires and the
        // tooltip stays where the cursor entered.
        addMouseMotionListener(adapter);
    }

    /**
     * Tekst trafia tylko do wlasnego dymka; etykieta nie rejestruje sie w ToolTipManager, zeby nie
     * pokazywac dwoch dymkow naraz.
     */
    @Override
    public void setToolTipText(String text) {
        toolTipText = text;
    }

    @Override
    public String getToolTipText() {
        return toolTipText;
    }

    private void showToolTip(MouseEvent e) {
        Container parent = getParent();
        // Dymek nie pojawia sie, gdy otwarte jest menu panelu albo etykieta nie lezy w panelu.
        if (toolTipText == null || parent == null || toolTip.getParent() != parent
                || !DayHourPanel.toolTipMenu || !WeekContentPanel.toolTipMenu) {
            return;
        }
        toolTip.setText(toolTipText);
        Dimension size = toolTip.getPreferredSize();
        // Label position plus cursor position gives parent coordinates, plus the offset. For a
        // label at (100,200) and cursor (5,10) this is (120,225).
        int x = getX() + e.getX() + OFFSET;
        int y = getY() + e.getY() + OFFSET;
        // Dymek przy prawej lub dolnej krawedzi panelu przechodzi na druga strone kursora.
        if (x + size.width > parent.getWidth()) {
            // Flips to the left of the cursor. Clamping at 0 lets a wide tooltip cover the cursor
            // in a narrow panel.
            x = Math.max(0, getX() + e.getX() - OFFSET - size.width);
        }
        if (y + size.height > parent.getHeight()) {
            y = Math.max(0, getY() + e.getY() - OFFSET - size.height);
        }
        toolTip.setBounds(x, y, size.width, size.height);
        toolTip.setVisible(true);
        toolTip.repaint();
    }

    private void hideToolTip() {
        // Repaints only when the tooltip was showing, so leaving labels with no tooltip causes no
        // repaint.
        if (toolTip.isVisible()) {
            toolTip.setVisible(false);
            toolTip.repaint();
        }
    }
}
