/*
 * Shows a strip of photo thumbnails along the bottom and the selected photo full-size above it, so
 * picking a thumb loads that photo's file into the viewer. Callers fill the strip with addThumb,
 * each entry pairing a thumbnail with its Photo record. A selection change asks PhotoController
 * for the image path, reads the file and fits it to the viewer. If the file is missing, the user
 * may delete the record, and a placeholder path from the exception is shown instead. Zoom, fit and
 * cursor methods act directly on the shared ImageView, and each selection event is then passed on
 * to an optional outside listener.
 */
package caltaren.zabus.view;

import caltaren.zabus.MissingImageFileExceptions;
import caltaren.zabus.dao.Photo;
import caltaren.zabus.dao.PhotoController;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.errors.FileErrorsDisplayer;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is incapsulation for image gallery panel
 */
public class ImageGallery extends JPanel {
    
    /**
     * Only stored and returned by the state accessors below; nothing in this class reads it to
     * change its behaviour.
     */
    private boolean loadingState;
    /**
     * Optional outside listener, called after the gallery has handled a selection change; null
     * means nobody is told.
     */
    private ListSelectionListener listSelectionListener = null;
    private static final ResourceBundle mainViewBundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/MainViewBundle");
    
    private ImageView imageView;
    private JList imagesList;
    private JScrollPane listScrollPane;
    /**
     * One label instance renders every cell: it is reconfigured and returned for each row, so each
     * call must reset icon, text, border and background.
     */
    private static class ImageListRenderer extends JLabel implements ListCellRenderer {
          
        private Image noThumbImage;           // no image for thumb in case there is no thumb in DB.
        
        /**
         * Captured in the constructor, before any cell has been painted as selected, so unselected
         * cells can return to the original background.
         */
        private Color initBgColor; // background is change only when cell is selected.
                                   // If renderer is created without this hack the background color would change
                                   // when thumb is reloaded, despite the item has been selected or not.
        public ImageListRenderer()
        {
            setHorizontalAlignment(CENTER);       // allign to center
            setHorizontalTextPosition(CENTER);
            setVerticalTextPosition(BOTTOM);

            setOpaque(true);
            initBgColor = getBackground(); // second hack
            
            // lazy init of image, load when calling getNoThumbImage
            noThumbImage = null;
        }
        
        /**
         * get loaded No thumb image
         */
       private Image getNoThumbImage() 
       {
           // Loaded once and cached; if the resource is absent or cannot be decoded the field
           // stays null and the load is retried on the next call.
           if (noThumbImage == null) {
                InputStream is = ThumbsPanel.class.getClassLoader().getResourceAsStream("caltaren/zabus/view/resources/64file_broken.png");
                if (is != null) {
                    try {
                        noThumbImage = ImageIO.read(is);
                    }
                    catch (IOException e) { 
                        // image could not be loaded, no thumb image stays empty
                    }
                }
           }
           return noThumbImage;
       }
        
        public Component getListCellRendererComponent(JList list, Object value,
              int index, boolean isSelected, boolean cellHasFocus)
        {
            // Every model entry is a ThumbsItem, because addThumb is the only way entries are
            // added here.
            ThumbsItem item = (ThumbsItem)value;
            if (item.getThumb() == null)
                setIcon(new ImageIcon(getNoThumbImage()));
            else
            {
                Image thumb = item.getThumb();
                setIcon(new ImageIcon(thumb));
                // The cell's size is taken from the thumb itself, e.g. a 64x48 thumb gives 76x73:
                // 12 px of width and 25 px of height for the caption.
                Dimension dim = getPreferredSize();      // preferred height and size
                dim.width = thumb.getWidth(null) + 12;    // 6 px for left and right insets
                dim.height = thumb.getHeight(null) + 25; // 25 px for label below
                setPreferredSize(dim);
            }
            // The caption comes from the photo record, not from the thumb.
            setText(item.photo.getDescription());
            if (isSelected) {
                // Selection is shown both by a 2 px border and by a fill, both in the list's
                // selection colour.
                setBorder(BorderFactory.createLineBorder(list.getSelectionBackground(), 2));
                setBackground(list.getSelectionBackground());
            }
            else {
                setBorder(null);
                setBackground(initBgColor);   // bug hack
            }
            return this;
        }    
    }
    public ImageGallery() {
        initComponents();
    }
    public ListSelectionListener getListSelectionListener() {
        return listSelectionListener;
    }
    public void setListSelectionListener(ListSelectionListener listSelectionListener) {
        this.listSelectionListener = listSelectionListener;
    }
    /**
     * Appends at the end and scrolls the strip so the new thumb (index size-1) is visible; the
     * refresh argument is not read.
     */
    public void addThumb(BufferedImage thumb, Photo photo, boolean refresh) {
        // append new thumb and scroll to it
        ((DefaultListModel)imagesList.getModel()).addElement(new ThumbsItem(thumb, photo));
        imagesList.ensureIndexIsVisible(imagesList.getModel().getSize()-1);
    }
    public void removeSelectedThumb() {
        // remove selected thumb from the list
        int index = imagesList.getSelectedIndex();
        // Nothing is removed when there is no selection (index -1).
        if (index != -1) {
            ((DefaultListModel)imagesList.getModel()).remove(index);
        }
    }
    public Photo getSelectedPhoto() {
        ThumbsItem item = (ThumbsItem)imagesList.getSelectedValue();
        if (item == null) {
            return null;
        }
        else {
            // Returns the Photo record, not the image; null when nothing is selected.
            return item.photo;
        }
    }
    public void clearThumbs() {
        ((DefaultListModel)imagesList.getModel()).clear();
        // The model is cleared and the viewer is also emptied directly, so no stale photo stays on
        // screen.
        imageView.setImage((Image) null);
    }
    public boolean isEmpty() {
        return imagesList.getModel().getSize() == 0;
    }
    public void setSelectedImage(int index) {
        imagesList.setSelectedIndex(index);
    }
    public void setSelectedFirst() {
        // Selecting index 0 fires the selection listener at once, which loads that photo into the
        // viewer; the fit below then uses the freshly loaded image.
        imagesList.setSelectedIndex(0);
        // fit selected image to the view
        double width = imageView.getWidth();
        double height = imageView.getHeight()-118;  //XXX: - is height of panel - need to be replaced with code delivering exact height
        Image image = imageView.getImage();
        // Scale is the smaller of the two ratios, so the whole image fits in the reduced height.
        imageView.setScale(Math.min(width/image.getWidth(null), height/(double)image.getHeight(null)));
    }
    public boolean isImageSelected() {
        return !imagesList.isSelectionEmpty();
    }
    public void zoomIn(Point clickPoint) 
    {
        // first image scrolling
        Point2D point;
        // With no location yet, the viewer's centre is used as the current point.
        if (imageView.getImageLocation() == null) {
            // if there is no set location, it is set to 0,0 - so it take an center of window
            point = new Point2D.Double(imageView.getWidth()/2, imageView.getHeight()/2);
        }
        else {
            point = imageView.getImageLocation();
        }
        // Shifts the current point by the click's offset from the centre; width/2 uses int
        // division, so a 401 px view gives 200.
        Point2D clickedPoint = new Point2D.Double(point.getX()+(imageView.getWidth()/2-clickPoint.getX()), point.getY()+(imageView.getHeight()/2-clickPoint.getY()));
        // For a 400x300 view, no location and a click at (300,150): the point is (200,150), the
        // shifted point is (100,150), and the new location is (100*2-200, 150*2-150) = (0,150).
        imageView.setImageLocation(new Point2D.Double(clickedPoint.getX()*2-imageView.getWidth()/2, clickedPoint.getY()*2-imageView.getHeight()/2));

        // The scale doubles after the location is set, so the location is computed for the new
        // zoom.
        imageView.setScale(imageView.getScale()*2);
    }
    public void zoomOut(Point clickPoint) 
    {
        // first image scrolling
        Point2D point;
        if (imageView.getImageLocation() == null) {
            // if there is no set location, it is set to 0,0 - so it take an center of window
            point = new Point2D.Double(imageView.getWidth()/2, imageView.getHeight()/2);
        }
        else {
            point = imageView.getImageLocation();
        }
        Point2D clickedPoint = new Point2D.Double(point.getX()+(imageView.getWidth()/2-clickPoint.getX()), point.getY()+(imageView.getHeight()/2-clickPoint.getY()));
        // The inverse of zoomIn: with the same view and click, the shifted point (100,150) becomes
        // (50+100, 75+75) = (150,150).
        imageView.setImageLocation(new Point2D.Double(clickedPoint.getX()*0.5+imageView.getWidth()/4, clickedPoint.getY()*0.5+imageView.getHeight()/4));

        // Halving the scale undoes one zoomIn step.
        imageView.setScale(imageView.getScale()*0.5);
    }
    // Set image cursor - used from ImageView rules for zooming
    public void setImageCursor(Cursor cursor) {
        // Null means go back to the viewer's normal cursor: a hand while the view is editable,
        // otherwise the default arrow.
        if (cursor == null) {
            if (imageView.isEditable()) {
                imageView.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            else {
                imageView.setCursor(Cursor.getDefaultCursor());
            }
        }
        else {
            imageView.setCursor(cursor);
        }
    }
    // does gallery contain image of specified photo ?
    public boolean containsPhoto(Photo photo) 
    {
        // A linear scan over the model that matches on photo id and stops at the first hit; an
        // empty gallery returns false.
        boolean contains = false;
        Enumeration<?> e = ((DefaultListModel)imagesList.getModel()).elements();
        while (e.hasMoreElements()) {
            ThumbsItem item = (ThumbsItem)e.nextElement();
            if (item.photo.getId() == photo.getId()) {
                contains = true;
                break;
            }
        }
        return contains;
    }
    //=============================================
    // Implementacja „wzorca stanu” realizowana jest za pomoca nastepujacych metod
    //=============================================
    // czy galeria znajduje sie w stanie ladowania zdjec
    public boolean isLoadingState() {
        return loadingState;
    }
    // informujemy galeria, ze znajduje sie w stanie ladowania zdjec
    public void setLoadingState(boolean loadingState) {
        this.loadingState = loadingState;
    }

    /**
     * The viewer size is read before the new image is set, and the scale is the smaller ratio so
     * the whole image is visible, e.g. an 800x600 view and a 1600x900 image give min(0.5, 0.667) =
     * 0.5.
     */
    private void setImageFitToSize(Image image) {
        double width = imageView.getWidth();
        double height = imageView.getHeight();
        imageView.setImage(image);
        imageView.setScale(Math.min(width/image.getWidth(null), height/(double)image.getHeight(null)));
    }
    /**
     * Refits whatever image the viewer holds now.
     */
    public void fitImageToSize() {
        Image image = imageView.getImage();
        setImageFitToSize(image);
    }
    public void extendImageToSize() {
        // Clearing the location and using scale 1 shows the image at its own pixel size, placed as
        // the viewer places it with no location.
        imageView.setImageLocation(null);
        imageView.setScale(1);
    }
    /**
     * Mouse listeners added to the gallery go to the image viewer, so clicks on the photo reach
     * them; the panel itself gets none.
     */
    @Override
    public synchronized void addMouseListener(MouseListener l) {
        imageView.addMouseListener(l);
    }

    private void initComponents() {
        listScrollPane = new JScrollPane();
        imagesList = new JList<>();
        imageView = new ImageView();

        setLayout(new BorderLayout());

        // Horizontal scrolling only: together with HORIZONTAL_WRAP and one visible row, the thumbs
        // form a single sideways strip.
        listScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        listScrollPane.setName("listScrollPane");

        // The add, remove and clear calls all cast the model to DefaultListModel, so it must stay
        // that type.
        imagesList.setModel(new DefaultListModel<Object>());
        // Single selection ensures getSelectedValue names exactly the photo being shown.
        imagesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imagesList.setCellRenderer(new ImageListRenderer());
        imagesList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imagesList.setName("imagesList"); 
        imagesList.setOpaque(false);
        imagesList.setVisibleRowCount(1);
        imagesList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                imagesListValueChanged(evt);
            }
        });
        listScrollPane.setViewportView(imagesList);

        add(listScrollPane, java.awt.BorderLayout.SOUTH);

        imageView.setName("imageView"); 
        add(imageView, java.awt.BorderLayout.CENTER);
    }
    
    private void imagesListValueChanged(ListSelectionEvent evt)
    {                                                
        // The photo is loaded only once a selection has settled, so dragging across thumbs does
        // not read every file.
        if (!evt.getValueIsAdjusting()) 
        {
            File imageFile = null;
            try {
                ThumbsItem item = (ThumbsItem)imagesList.getSelectedValue();
                if (item != null) {
                    String imagePath;
                    try {
                        // Resolves the photo id to a file path; a missing file comes back as
                        // MissingImageFileExceptions, handled below.
                        imagePath = PhotoController.getInstance().getImageByID(item.photo.getId());
                    }
                    catch (MissingImageFileExceptions ex) {
                        // cannot access photo returned by gallery view
                        Logger.getLogger(ImageGallery.class.getName()).log(Level.SEVERE, ex.getMessage());
                        // prompt for confirm using removing this broken photo
                        if (FileErrorsDisplayer.showImageNotFoundError(this, item.photo.getFileName()) == true)
                        {
                            // user want to remove broken entry, is it yes remove not accessible photo 
                            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, "Deleting photo : {0}", item.photo.getId());
                            // remove thumb of the photo
                            PhotoController.getInstance().removeThumbImage(item.photo);
                            // remove the photo itself
                            PhotoController.getInstance().removeImage(item.photo);
                        }
                        // Whether or not the record was deleted, the placeholder path from the
                        // exception is loaded below, so the viewer never stays blank for a missing
                        // file.
                        imagePath = ex.getMissingFileImage();    // use image with cross
                    }
                    imageFile = new File(imagePath);
                    Image image = ImageIO.read(imageFile);
                    setImageFitToSize(image);
                }
                else {
                    // When the selection is cleared the viewer is emptied.
                    imageView.setImage((Image) null);
                }
            }
            catch (PhotoException ex) {
                // display photo exception
                ExceptionDisplayer.showPhotoException(this, mainViewBundle.getString("load_photos_error"), ex);
                // On either failure the viewer is emptied after the message, so the previous photo
                // is not left next to a different selected thumb.
                imageView.setImage((Image) null);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
            catch (IOException ex) {
                // display I/O exception
                ExceptionDisplayer.showIOException(this, mainViewBundle.getString("load_photos_error"), ex, imageFile);
                imageView.setImage((Image) null);
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
        // The outside listener gets every event, including adjusting ones and those for which no
        // image was loaded.
        if (listSelectionListener != null) {
            listSelectionListener.valueChanged(evt);
        }
    }
    
    /* klasa reprezentujaca jeden element galerii miniatur zdjec
     * W skład obiektu wchadzi miniatura zdjecia oraz sam obiekt Photo
     * reprezentujace zdjecie z bazy danych
     */
    public static class ThumbsItem
    {
        /**
         * Either field may be null: the no-argument constructor leaves both null, and a null thumb
         * makes the renderer show the broken-file image.
         */
        private BufferedImage thumb;
        private Photo photo;
        public ThumbsItem() 
        {
            thumb = null;
            photo = null;
        }
        public ThumbsItem(BufferedImage aThumb, Photo aPhoto)
        {
            thumb = aThumb;
            photo = aPhoto;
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
        
        /**
         * Equality rests on the photo alone, so two items with the same photo but different thumbs
         * are equal.
         */
        @Override
        public boolean equals(Object obj) 
        {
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
        public int hashCode() 
        {
            // The hash uses only the photo, matching equals: 23*3 + photo hash, or 69 when the
            // photo is null.
            int hash = 3;
            hash = 23 * hash + (this.photo != null ? this.photo.hashCode() : 0);
            return hash;
        }
    }
}
