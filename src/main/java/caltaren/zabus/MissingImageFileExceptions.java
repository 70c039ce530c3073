package caltaren.zabus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * An exception thrown when the program cannot find an image file to be displayed.
 */
public class MissingImageFileExceptions extends Exception {

    private final String fileName;

    public MissingImageFileExceptions(final String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * getResourceAsStream returns null when the image is absent, which makes the copy throw. The
     * image is copied to a temporary file so that a plain file path is returned, also inside a jar.
     */
    public String getMissingFileImage() {
        return extractImage("/caltaren/zabus/view/resources/remove.png");
    }

    private String extractImage(final String resource) {
        try (InputStream in = this.getClass().getResourceAsStream(resource)) {
            final Path tmp = Files.createTempFile("image", ".png");
            tmp.toFile().deleteOnExit();
            Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
            return tmp.toString();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    
    public String getMissingFileImageThumb() {
        return extractImage("/caltaren/zabus/view/resources/removeThumb.png");
    }

    @Override
    public String getMessage() {
        // The message names the missing file passed to the constructor.
        return "Missing image file " + this.fileName;
    }
}
