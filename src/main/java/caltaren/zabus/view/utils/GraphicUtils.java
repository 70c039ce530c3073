/*
 * Provides a painter for header-style backgrounds that follows the active look and feel.
 * getBlackLabelPainter stacks a base painter under a translucent white gloss. The base painter
 * uses the Substance skin's header decoration when Substance is active, and a plain
 * toolbar-colored fill otherwise.
 */
package caltaren.zabus.view.utils;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.PinstripePainter;
import org.pushingpixels.substance.api.DecorationAreaType;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * <p>Klasa pomocnicza do tworzenia obiektów graficznych.</p>
 */
public class GraphicUtils {

    public static Painter getBlackLabelPainter() {
        MattePainter mp = new MattePainter(Colors.Black.alpha(0.5f));
        GlossPainter gp = new GlossPainter(Colors.White.alpha(0.3f), GlossPainter.GlossPosition.TOP);
        PinstripePainter pp = new PinstripePainter(Colors.Gray.alpha(0.2f), 45);
        
        // CompoundPainter paints in list order, so the gloss is drawn over the base background.
        return new CompoundPainter( new SubstancePainter(), gp);
    }

    private static class SubstancePainter extends AbstractPainter {

        /**
         * The toolbar background color is read once, when the painter is created, so later
         * look-and-feel changes do not reach this fill.
         */
        private MattePainter mp = new MattePainter(UIManager.getColor("ToolBar.background"));

        @Override
        protected void doPaint(Graphics2D g, Object object, int width, int height) {
            // The check runs on every paint, so a look-and-feel switch takes effect at the next
            // repaint.
            if (!SubstanceLookAndFeel.isCurrentLookAndFeel()) {
                mp.paint(g, object, width, height);
            } else {
                // The cast requires the painted object to be a JComponent; the width and height
                // are passed in the order the skin painter expects.
                SubstanceLookAndFeel.getCurrentSkin().getDecorationPainter().paintDecorationArea(
                        g, (JComponent) object, DecorationAreaType.HEADER,
                        width, height, SubstanceLookAndFeel.getCurrentSkin());
            }
        }
    }
}
