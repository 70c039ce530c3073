package caltaren.zabus.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Tworzenie miniatur zdjęć pacjenta.
 */
public class Thumbnail {

    private Thumbnail() {
    }

    /**
     * Wczytuje obraz z pliku i zmniejsza (albo powiększa) go z zachowaniem proporcji tak, aby
     * zmieścił się w prostokącie width x height; jeden z wymiarów miniatury jest równy
     * podanemu.
     *
     * @param path ścieżka pliku obrazu
     * @param width największa szerokość miniatury
     * @param height największa wysokość miniatury
     * @return miniatura albo null, gdy plik nie jest obrazem, który da się odczytać
     * @throws IOException błąd odczytu pliku
     */
    public static BufferedImage makeThumb(String path, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(new File(path));
        // ImageIO.read zwraca null dla pliku, którego żaden czytnik nie rozpoznaje jako obrazu.
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return null;
        }
        // The smaller ratio is used so that both sides fit. For example, 1000x500 into 200x200
        // gives scale 0.2 and a 200x100 thumbnail.
        double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
        // At least one pixel, so a very thin image never rounds down to a zero-sized
        // BufferedImage, which its constructor rejects.
        int thumbWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int thumbHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));

        // ARGB keeps the transparency of the source image.
        BufferedImage thumb = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
        } finally {
            // Graphics resources are released even when drawing throws.
            g.dispose();
        }
        return thumb;
    }
}
