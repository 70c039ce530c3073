/*
 * Checks thumbnail scaling and the photo store. storeReadBackAndRemove is shared by the SQLite and
 * PostgreSQL tests. It stores two photos for patient 7 the way the window's addImage does, a
 * thumbnail first and then the photo linked to it. It then reads them back and removes the first
 * through the gallery's own remove handler, reached by reflection. The static view is built once
 * on the Swing event thread and reused by later calls.
 */
package caltaren.zabus.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import caltaren.zabus.TestDatabase;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.PhotoExceptionCode;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.Thumbnail;
import caltaren.zabus.view.ImageGallery;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.zabusView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Zdjęcia pacjenta drogą zabusView.addImage / removeImage: miniatura z Thumbnail.makeThumb
 * (150x100) zapisana jako zdjęcie bez pacjenta, zdjęcie z jej id, odczyt przez getImageByID,
 * usunięcie przyciskiem "Usuń" galerii (zdjęcie z miniaturą). SQLite trzyma pliki w folderze zdjęć,
 * PostgreSQL large objects.
 */
public class PhotoControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String pgDatabase;
    /**
     * Static, so the view is built on the first removal and reused afterwards; it is only touched
     * inside invokeAndWait.
     */
    private static zabusView view;

    @After
    public void tearDown() throws SQLException {
        TestDatabase.close(pgDatabase);
    }

    @Test
    public void thumbnailFitsRequestedSizeAndNonImageIsRefused() throws Exception {
        // Scaling keeps the aspect ratio inside the 150x100 box. For 600x200 the factors are 0.25
        // and 0.5, and the smaller gives 150x50; for 100x400 they are 1.5 and 0.25, giving 25x100.
        BufferedImage wide = Thumbnail.makeThumb(image("wide.png", 600, 200).getPath(), 150, 100);
        assertEquals(150, wide.getWidth());
        assertEquals(50, wide.getHeight());
        BufferedImage tall = Thumbnail.makeThumb(image("tall.png", 100, 400).getPath(), 150, 100);
        assertEquals(25, tall.getWidth());
        assertEquals(100, tall.getHeight());

        // The file has a .jpg name but text content, and makeThumb returns null, so the extension
        // alone does not make it an image.
        File text = folder.newFile("notatka.jpg");
        Files.write(text.toPath(), "to nie jest obraz".getBytes("UTF-8"));
        assertNull(Thumbnail.makeThumb(text.getPath(), 150, 100));
    }

    @Test
    public void sqlitePhotoStoredReadBackAndRemoved() throws Exception {
        TestDatabase.sqlite(folder.newFolder("db"));
        storeReadBackAndRemove();
    }

    @Test
    public void postgresPhotoInLargeObjectStoredReadBackAndRemoved() throws Exception {
        pgDatabase = TestDatabase.postgres(folder.newFolder("db"));
        storeReadBackAndRemove();
        // Large objects are counted over a separate connection after the removal; the two left are
        // the second photo and its thumbnail.
        try (Connection conn = TestDatabase.pgConnection(pgDatabase);
                Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT count(*) FROM pg_largeobject_metadata")) {
            rs.next();
            // zostaje drugie zdjęcie z miniaturą
            assertEquals(2, rs.getInt(1));
        }
    }

    private void storeReadBackAndRemove() throws Exception {
        PhotoController ctrl = PhotoController.getInstance();
        // On SQLite the stored photo files go into this directory.
        ctrl.setPhotoDirectory(folder.newFolder("photos").getPath());
        Patient patient = new Patient();
        // The patient is never saved, since only its id is used to link the photos.
        patient.setID(7);
        File first = image("pierwsze.png", 600, 200);
        File second = image("drugie.png", 120, 300);
        Photo firstPhoto = addImage(ctrl, first, patient);
        Photo secondPhoto = addImage(ctrl, second, patient);

        Photo[] stored = ctrl.findImagesByPatient(7);
        assertEquals(2, stored.length);
        // findImagesByPatient returns the photos in the order they were inserted, the first before
        // the second.
        assertEquals(firstPhoto.getId(), stored[0].getId());
        assertEquals("pierwsze.png", stored[0].getDescription());
        assertEquals(firstPhoto.getThumbId(), stored[0].getThumbId());
        assertEquals(secondPhoto.getId(), stored[1].getId());

        // zdjęcie wraca bajt w bajt, miniatura w rozmiarze z addImage
        assertArrayEquals(Files.readAllBytes(first.toPath()),
                Files.readAllBytes(new File(ctrl.getImageByID(firstPhoto.getId())).toPath()));
        BufferedImage thumb = ImageIO.read(new File(ctrl.getImageByID(firstPhoto.getThumbId())));
        assertEquals(150, thumb.getWidth());
        // The stored thumbnail keeps the 150x50 size worked out for a 600x200 image.
        assertEquals(50, thumb.getHeight());
        assertArrayEquals(Files.readAllBytes(second.toPath()),
                Files.readAllBytes(new File(ctrl.getImageByID(secondPhoto.getId())).toPath()));

        // The paths are taken before removal, because getImageByID throws FileNotFound once the
        // photo is gone.
        String storedFile = ctrl.getImageByID(firstPhoto.getId());
        String storedThumb = ctrl.getImageByID(firstPhoto.getThumbId());
        removeInGallery(firstPhoto);
        stored = ctrl.findImagesByPatient(7);
        assertEquals(1, stored.length);
        assertEquals(secondPhoto.getId(), stored[0].getId());
        try {
            ctrl.getImageByID(firstPhoto.getId());
            fail("removed photo still readable");
        } catch (PhotoException ex) {
            assertEquals(PhotoExceptionCode.FileNotFound, ex.getCode());
        }
        // Only SQLite keeps photos as files; for PostgreSQL the large-object count in the caller
        // covers this.
        if (Database.getInstance().isSQLite()) {
            assertFalse("file of removed photo", new File(storedFile).exists());
            assertFalse("file of removed thumbnail", new File(storedThumb).exists());
        }
        try {
            ctrl.getImageByID(firstPhoto.getThumbId());
            fail("removed thumbnail still readable");
        } catch (PhotoException ex) {
            assertEquals(PhotoExceptionCode.FileNotFound, ex.getCode());
        }
    }

    /** Przycisk "Usuń" zakładki zdjęć (zabusView.removeImage) na zdjęciu zaznaczonym w galerii. */
    private static void removeInGallery(Photo photo) throws Exception {
        // invokeAndWait runs the block on the event thread and waits for it; reflection errors are
        // wrapped in IllegalStateException, which reaches the caller wrapped by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                if (view == null) {
                    // These options are set once, before the view is built, and stay as the
                    // program-wide settings for later calls.
                    SysOptions.getInstance().loadRemoteProps();
                    SysOptions.getInstance().setShowOldPatientReminder(false);
                    SysOptions.getInstance().setLogin("admin");
                    view = new zabusView(ZabusControler.getInstance());
                }
                // imageGallery is private, so it is read by reflection.
                Field field = zabusView.class.getDeclaredField("imageGallery");
                field.setAccessible(true);
                ImageGallery gallery = (ImageGallery) field.get(view);
                // The gallery is cleared and given one 1x1 placeholder bound to this photo, and
                // index 0 is selected, so removeImage acts on exactly this photo.
                gallery.clearThumbs();
                gallery.addThumb(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), photo, false);
                gallery.setSelectedImage(0);
                Method remove = zabusView.class.getDeclaredMethod("removeImage");
                remove.setAccessible(true);
                remove.invoke(view);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** Jak zabusView.addImage: najpierw miniatura (bez pacjenta), potem zdjęcie z jej id. */
    private Photo addImage(PhotoController ctrl, File file, Patient patient) throws Exception {
        // Every call reuses and overwrites the same thumb.png in the temporary root.
        BufferedImage thumb = Thumbnail.makeThumb(file.getAbsolutePath(), 150, 100);
        File thumbPath = new File(folder.getRoot(), "thumb.png");
        ImageIO.write(thumb, "png", thumbPath);
        Photo thumbPhoto = new Photo(thumbPath.getAbsolutePath(), "thumb.png");
        // A null patient stores the thumbnail on its own; the returned id is what links the photo
        // to it.
        int thumbId = ctrl.insertImage(null, thumbPhoto, "admin");

        Photo photo = new Photo();
        photo.setFileName(file.getAbsolutePath());
        // The description is the source file name, which is later checked as "pierwsze.png".
        photo.setDescription(file.getName());
        photo.setThumbId(thumbId);
        photo.setId(ctrl.insertImage(patient, photo, "admin"));
        return photo;
    }

    private File image(String name, int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The red level grows with x and the green with y, and blue is fixed at 0x40;
                // x=300 of 600 gives red 127. Integer division keeps each channel between 0 and
                // 254, and the shifts bind tighter than |, so the channels don't overlap.
                img.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        File file = new File(folder.getRoot(), name);
        ImageIO.write(img, "png", file);
        return file;
    }
}
