package caltaren.zabus.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * Podgląd zdjęcia w galerii (ImageGallery): obraz rysowany w skali scale, ze środkiem w punkcie
 * imageLocation (współrzędne tego komponentu); brak położenia (null) oznacza środek widoku.
 * Gdy pokazany jest obraz, widok jest "edytowalny": obraz można przesuwać, przeciągając myszą.
 */
public class ImageView extends JPanel {

    private Image image;
    private double scale = 1.0;
    private Point2D imageLocation;
    /** Punkt, w którym zaczęło się przeciąganie; null poza przeciąganiem. */
    private Point dragStart;

    public ImageView() {
        setOpaque(true);
        MouseAdapter dragHandler = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Dragging is armed only if the press happens while an image is shown.
                dragStart = isEditable() ? e.getPoint() : null;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragStart == null || !isEditable()) {
                    return;
                }
                // The center moves by the mouse offset since the last event, then dragStart is
                // reset so no offset is applied twice. Example: center (100, 80), press at (10,
                // 10), drag to (15, 12) gives center (105, 82).
                Point2D center = getImageCenter();
                setImageLocation(new Point2D.Double(center.getX() + e.getX() - dragStart.x,
                        center.getY() + e.getY() - dragStart.y));
                dragStart = e.getPoint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragStart = null;
            }
        };
        addMouseListener(dragHandler);
        addMouseMotionListener(dragHandler);
    }

    /**
     * Ustawia obraz (null czyści widok). Nowy obraz zaczyna w środku widoku.
     */
    public void setImage(Image image) {
        this.image = image;
        // The previous image's position is not carried over to the new one.
        this.imageLocation = null;
        repaint();
    }

    public Image getImage() {
        return image;
    }

    /** Skala rysowania; 1 to rozmiar oryginalny. Wartości niedodatnie są pomijane. */
    public void setScale(double scale) {
        // Zero, negative values, NaN and infinity leave the scale unchanged.
        if (scale > 0 && !Double.isInfinite(scale) && !Double.isNaN(scale)) {
            this.scale = scale;
            repaint();
        }
    }

    public double getScale() {
        return scale;
    }

    /** Położenie środka obrazu w widoku albo null, gdy obraz jest na środku widoku. */
    public Point2D getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(Point2D imageLocation) {
        this.imageLocation = imageLocation;
        repaint();
    }

    /** Obraz można przesuwać tylko wtedy, gdy jakiś jest pokazany. */
    public boolean isEditable() {
        return image != null;
    }

    private Point2D getImageCenter() {
        if (imageLocation == null) {
            return new Point2D.Double(getWidth() / 2.0, getHeight() / 2.0);
        }
        return imageLocation;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        // Both sizes are -1 while the image is still loading. Passing this as the observer
        // repaints the component once the sizes are known.
        int imageWidth = image.getWidth(this);
        int imageHeight = image.getHeight(this);
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        double width = imageWidth * scale;
        double height = imageHeight * scale;
        Point2D center = getImageCenter();
        // Drawing on a copy keeps the interpolation hint from leaking into other painting. The
        // copy is disposed in finally even if drawing throws.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // The image is centered on center. For example, 200x100 at scale 1.5 is drawn as
            // 300x150, so with center (250, 200) its top-left corner lands at (100, 125).
            g2d.drawImage(image,
                    (int) Math.round(center.getX() - width / 2),
                    (int) Math.round(center.getY() - height / 2),
                    (int) Math.round(width),
                    (int) Math.round(height),
                    this);
        } finally {
            g2d.dispose();
        }
    }
}
