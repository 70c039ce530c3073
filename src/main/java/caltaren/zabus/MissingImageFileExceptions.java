package caltaren.zabus;

/**
 * An exception thrown when the program cannot find an image file to be displayed.
 */
public class MissingImageFileExceptions extends Exception {

    private final String fileName;

    public MissingImageFileExceptions(final String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * getResource returns null when the image is absent, which makes getFile throw. Inside a jar,
     * the result is not a plain file path.
     */
    public String getMissingFileImage() {
        return this.getClass().getResource("/caltaren/zabus/view/resources/remove.png")
            .getFile();
    }
    
    public String getMissingFileImageThumb() {
        return this.getClass().getResource("/caltaren/zabus/view/resources/removeThumb.png")
            .getFile();
    }

    @Override
    public String getMessage() {
        // The message names the missing file passed to the constructor.
        return "Missing image file " + this.fileName;
    }
}
