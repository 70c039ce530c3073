/*
 * Shows photo thumbnails in a wrapping grid, each with the first line of its description beneath
 * it, and lets the user hover over a thumbnail and select one by clicking. Items are appended to
 * an in-memory list; every paint recomputes the cell size from the largest thumbnail, lays out the
 * items in list order and stores each item's on-screen rectangle. The mouse listeners hit-test
 * against those stored rectangles, so the hover and selection that a click records always refer to
 * the last painted layout. A selection change is announced as a PROPERTY_SELECTION property change
 * carrying the old and new ThumbsItem. While the loading flag is set, or when the list is empty, a
 * centred icon with a bundle message is painted instead of the grid.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Photo;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import java.io.InputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ThumbsPanel extends JPanel {

    /**
     * Listeners receive ThumbsItem values, not Photo objects; either value can be null when
     * nothing was or is selected.
     */
    public static final String PROPERTY_SELECTION = "property_selection_thumb";
    private static final int DEFAULT_MARGIN = 20;
    private static final int THUMB_MARGIN = 10;
    private static final int TEXT_TOP_MARGIN = 3;
    private Font textFont = new Font("Serif", Font.PLAIN, 14);
    /**
     * The list order is the paint order: left to right, then row by row.
     */
    private List<ThumbsItem> model = new ArrayList<ThumbsItem>(5);
    /**
     * Width and height of the widest and tallest thumbnails, refreshed by inspectThumbs at the
     * start of every paint; together they set the grid cell size.
     */
    private int thumbWidth;
    private static final ResourceBundle mainViewBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/MainViewBundle");
    private int thumbHeight;
    /**
     * Both fields hold list items and are compared by identity; mouseClick is the current
     * selection.
     */
    private ThumbsItem mouseOver = null;
    private ThumbsItem mouseClick = null;
    private RescaleOp mouseOverOp;
    private BufferedImage noneImage;
    private BufferedImage loadImage;
    private boolean loadingState;

    public ThumbsPanel() {

        // The colour factors stay at 1 and the fourth factor of 0.5 halves the alpha band, so a
        // hovered thumbnail that has an alpha channel is drawn half transparent; the offsets
        // default to zeros.
        float scales[] = {1.0f, 1.0f, 1.0f, 0.5f};
        float offsets[] = new float[4];
        mouseOverOp = new RescaleOp(scales, offsets, null);
        addMouseMotionListener(new MouseMotionThumbListener());
        addMouseListener(new MouseThumbListener());

        noneImage = null;
        // A missing resource or a read failure leaves the image null, and the matching state then
        // paints nothing.
        InputStream is = ThumbsPanel.class.getClassLoader().getResourceAsStream("caltaren/zabus/view/resources/128alert.png");
        if (is != null) {
            try {
                noneImage = ImageIO.read(is);
            } catch (IOException ex) {
            }
        }

        loadingState = false;
        loadImage = null;
        is = ThumbsPanel.class.getClassLoader().getResourceAsStream("caltaren/zabus/view/resources/128view.png");
        if (is != null) {
            try {
                loadImage = ImageIO.read(is);
            } catch (IOException ex) {
            }
        }

    }

    /**
     * Chooses one of three displays, in this priority: the loading icon, the thumbnail grid, the
     * empty-list icon.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // Must run before layout, because both the wrap test and the caption width depend on the
        // freshly computed cell size.
        inspectThumbs();
        int posX = DEFAULT_MARGIN;
        int posY = DEFAULT_MARGIN;

        // A null transform means identity; antialiasing and fractional metrics are on, and the
        // context is used only to measure the wrapped caption.
        FontRenderContext fontRC = new FontRenderContext(null, true, true);
        int textHeight = g2.getFontMetrics(textFont).getHeight();
        if (loadingState) {
            if (loadImage != null) {
                // Centres the icon: in a 400-pixel-wide panel a 128-pixel icon starts at x = 136.
                int posx = (getWidth() - loadImage.getWidth()) / 2;
                int posy = (this.getHeight() - loadImage.getHeight()) / 2;
                g2.drawImage(loadImage, null, posx, posy);
                String msg = mainViewBundle.getString("loading_photos");
                g2.setFont(textFont.deriveFont(Font.BOLD));
                // Puts the message baseline one ascent below the icon, so the text starts just
                // under it.
                posy += loadImage.getHeight() + g2.getFontMetrics().getAscent();
                posx = (getWidth() - g2.getFontMetrics().stringWidth(msg)) / 2;
                g2.drawString(msg, posx, posy);
            }
        } else if (!model.isEmpty()) {
            for (ThumbsItem item : model) {
                // The selected item is drawn at 70 percent, centred in its normal footprint; a
                // 100x80 thumbnail becomes 70x56 at an offset of 15,12.
                if (this.mouseClick == item) {
                    int newWidth = (int) (item.thumb.getWidth() * 0.7);
                    int newHeigth = (int) (item.thumb.getHeight() * 0.7);

                    int newX = posX + (item.thumb.getWidth() - newWidth) / 2;
                    int newY = posY + (item.thumb.getHeight() - newHeigth) / 2;

                    g2.drawImage(item.getThumb(), newX, newY, newWidth, newHeigth, null);
                } else if (this.mouseOver == item) {
                    g2.drawImage(item.getThumb(), mouseOverOp, posX, posY);
                } else {
                    g2.drawImage(item.getThumb(), null, posX, posY);
                }
                // The hit rectangle is always the full unscaled size, even for the shrunken
                // selected item. Items not yet painted keep a null rectangle and are skipped by
                // findThumb.
                item.setRect(new Rectangle(posX, posY, item.thumb.getWidth(), item.thumb.getHeight()));
                String description = item.photo.getDescription();
                if (description != null && description.length() > 0) {
                    AttributedString text = new AttributedString(description);

                    text.addAttribute(TextAttribute.FONT, this.textFont);
                    // Wraps the description to the cell width, but only the first line the
                    // measurer returns is drawn, with its baseline one ascent below the 3-pixel
                    // gap under the thumbnail.
                    LineBreakMeasurer lineBreaker = new LineBreakMeasurer(text.getIterator(), fontRC);
                    TextLayout line = lineBreaker.nextLayout(thumbWidth);
                    line.draw(g2, posX, posY + item.thumb.getHeight() + TEXT_TOP_MARGIN + line.getAscent());
                }

                // Advancing by the widest thumbnail rather than this item's width keeps the
                // columns aligned.
                posX += thumbWidth + THUMB_MARGIN;
                Point position = checkSpaceLeft(posX, posY, textHeight);
                posX = position.x;
                posY = position.y;

            }
        } else if (noneImage != null) {
            int posx = (getWidth() - noneImage.getWidth()) / 2;
            int posy = (this.getHeight() - noneImage.getHeight()) / 2;
            g2.drawImage(noneImage, null, posx, posy);
            String msg = mainViewBundle.getString("no_photos");
            g2.setFont(textFont.deriveFont(Font.BOLD));
            posy += noneImage.getHeight() + g2.getFontMetrics().getAscent();
            posx = (getWidth() - g2.getFontMetrics().stringWidth(msg)) / 2;
            g2.drawString(msg, posx, posy);
        }


    }

    /**
     * Starts a new row when the next cell would cross the right margin. For a 500-wide panel with
     * 128-pixel cells the limit is 480; x goes 20, 158, 296, then 434 + 128 = 562 exceeds it, so
     * three thumbnails fit per row. The row height always reserves one text line plus the margins.
     * The test runs after each item is placed, so the first item of a row is drawn even when the
     * panel is narrower than one cell.
     */
    private Point checkSpaceLeft(int posX, int posY, int textHeight) {
        Point point = new Point(posX, posY);
        int availWidth = getWidth() - DEFAULT_MARGIN;
        if (posX > availWidth || posX + thumbWidth > availWidth) {
            point.x = DEFAULT_MARGIN;
            point.y = posY + thumbHeight + TEXT_TOP_MARGIN + textHeight + THUMB_MARGIN;
        }
        return point;
    }

    /**
     * Appends without any duplicate check, so use containsPhoto first if needed. Passing false
     * lets a caller add many items and then call refresh once.
     */
    public void addThumb(BufferedImage thumb, Photo photo, boolean refresh) {
        model.add(new ThumbsItem(thumb, photo));
        if (refresh) {
            repaint();
        }
    }

    /**
     * List.remove relies on ThumbsItem.equals, which compares photos, so it removes the first item
     * whose photo equals the selected one's. The event is fired before the selection is cleared,
     * so it still carries the removed item as its old value.
     */
    public void removeSelectedThumb(boolean refresh) {
        if (this.mouseClick != null) {
            model.remove(this.mouseClick);
            if (refresh) {
                repaint();
            }
            firePropertyChange(ThumbsPanel.PROPERTY_SELECTION, this.mouseClick, null);
            this.mouseClick = null;
        }
    }

    /**
     * Returns null when nothing is selected.
     */
    public Photo getSelectedPhoto() {
        if (this.mouseClick != null) {
            return this.mouseClick.photo;
        }
        return null;
    }

    /**
     * Always fires the selection event and drops the selection, even when nothing was selected.
     */
    public void clear(boolean refresh) {
        model.clear();
        if (refresh) {
            repaint();
        }
        firePropertyChange(ThumbsPanel.PROPERTY_SELECTION, this.mouseClick, null);
        this.mouseClick = null;
    }

    public void refresh() {
        repaint();
    }

    /**
     * Linear scan that matches on the photo id; the argument must be non-null.
     */
    public boolean containsPhoto(Photo photo) {
        boolean contains = false;
        for (ThumbsItem item : model) {
            if (item.photo.getId() == photo.getId()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Leaves both dimensions at zero when the list is empty.
     */
    private void inspectThumbs() {
        thumbWidth = 0;
        thumbHeight = 0;
        for (ThumbsItem item : model) {
            if (item.thumb.getWidth() > thumbWidth) {
                thumbWidth = item.thumb.getWidth();
            }
            if (item.thumb.getHeight() > thumbHeight) {
                thumbHeight = item.thumb.getHeight();
            }
        }

    }

    /**
     * Returns the first item, in list order, whose rectangle from the last paint contains the
     * point, or null.
     */
    private ThumbsItem findThumb(Point point) {
        ThumbsItem it = null;
        for (ThumbsItem item : model) {
            if (item.rect != null && item.rect.contains(point)) {
                it = item;
                break;
            }
        }
        return it;
    }

    public void setLoadingState(boolean isLoadingState) {
        this.loadingState = isLoadingState;
    }

    public boolean isLoadingState() {
        return loadingState;
    }

    /**
     * Pairs a thumbnail image with its photo and the rectangle it last occupied on screen.
     * Equality and hash code depend only on the photo, so two items with different images but the
     * same photo count as equal.
     */
    public static class ThumbsItem {

        private BufferedImage thumb;
        private Photo photo;
        private Rectangle rect;

        public ThumbsItem() {
            thumb = null;
            photo = null;
        }

        public ThumbsItem(BufferedImage thumb, Photo photo) {
            this.thumb = thumb;
            this.photo = photo;
        }

        public ThumbsItem(BufferedImage thumb, Photo photo, Rectangle rect) {
            this.thumb = thumb;
            this.photo = photo;
            this.rect = rect;
        }

        public Photo getPhoto() {
            return photo;
        }

        public void setPhoto(Photo photo) {
            this.photo = photo;
        }

        public BufferedImage getThumb() {
            return thumb;
        }

        public void setThumb(BufferedImage thumb) {
            this.thumb = thumb;
        }

        public Rectangle getRect() {
            return rect;
        }

        public void setRect(Rectangle rect) {
            this.rect = rect;
        }

        /**
         * Two items whose photos are both null are also equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ThumbsItem other = (ThumbsItem) obj;
            if (this.photo != other.photo && (this.photo == null || !this.photo.equals(other.photo))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 23 * hash + (this.photo != null ? this.photo.hashCode() : 0);
            return hash;
        }
    }

    private class MouseMotionThumbListener extends MouseMotionAdapter {

        /**
         * Repaints only when the hovered item changes; together, the three branches amount to th
         * != mouseOver.
         */
        @Override
        public void mouseMoved(final MouseEvent e) {
            Point point = e.getPoint();
            ThumbsItem th = findThumb(point);
            if (th != null && mouseOver == null) {
                mouseOver = th;
                repaint();
            } else if (th == null && mouseOver != null) {
                mouseOver = th;
                repaint();
            } else if (th != mouseOver) {
                mouseOver = th;
                repaint();
            }
        }
    }

    private class MouseThumbListener extends MouseAdapter {

        /**
         * A click on the selected item deselects it, and a click on another item selects that one.
         * A click outside every thumbnail changes nothing and fires no event.
         */
        @Override
        public void mouseClicked(final MouseEvent e) {
            Point point = e.getPoint();
            ThumbsItem th = findThumb(point);
            if (th != null) {
                ThumbsItem old = mouseClick;
                if (th == mouseClick) {
                    mouseClick = null;
                    repaint();
                } else {
                    mouseClick = th;
                    repaint();
                }
                firePropertyChange(ThumbsPanel.PROPERTY_SELECTION, old, mouseClick);
            }
        }
    }
}
