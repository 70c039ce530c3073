/*
 * Makes small colored icons from a prototype image and a shape that marks the area to color.
 * makeicon copies the prototype and fills the shape with the given color. makeCircleIcon draws
 * only a ring inside the shape's bounding box on an empty image. loadIcon reads the standard
 * prototype from the classpath and returns null when it is missing or unreadable.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.zabusView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class IconMaker {

    private static final BasicStroke circleStroke = new BasicStroke(3.0f);
    private BufferedImage protoIcon;
    private Shape colorRegion;

    public IconMaker(BufferedImage protoIcon, Shape colorRegion){
        this.protoIcon = protoIcon;
        this.colorRegion = colorRegion;
    }

    public ImageIcon makeicon(Color color){
        // ARGB keeps the prototype's transparent pixels transparent in the result.
        BufferedImage image = new BufferedImage(protoIcon.getWidth(), protoIcon.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The prototype is drawn first and the region is filled after it, so the color covers the
        // prototype inside the shape.
        g.drawImage(protoIcon, null, 0, 0);
        g.setColor(color);
        g.fill(colorRegion);
       return new ImageIcon(image);
    }


    public ImageIcon makeCircleIcon(Color color){
        BufferedImage image = new BufferedImage(protoIcon.getWidth(), protoIcon.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g= image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.setStroke(circleStroke);
        Rectangle rect =colorRegion.getBounds();
        // The ellipse spans the shape's integer bounding rectangle: a 10 by 6 rectangle gives a
        // ring 10 wide and 6 tall.
        g.draw(new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        return new ImageIcon(image);
    }

    public static BufferedImage loadIcon() {
        BufferedImage image = null;
        // The path is resolved from the class loader root, so it has no leading slash.
        InputStream is = zabusView.class.getClassLoader().getResourceAsStream("caltaren/zabus/view/resources/16proto.png"); //NOI18N
        if (is != null) {
            try {
                image = ImageIO.read(is);
            } catch (IOException ex) {
                // A read error is logged and null is returned.
                Log.getLogger().log(Level.SEVERE, null, ex);
            }


        }
        return image;
    }
}
