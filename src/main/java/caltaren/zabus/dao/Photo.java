package caltaren.zabus.dao;

/**
 * Klasa reprezentująca pojedyncze zdjęcie (lub miniaturę) zapisane w bazie danych.
 * Fields are read directly by PhotoController, so they stay package-visible.
 */
public class Photo {

    /** Identyfikator zdjęcia (kolumna photoid). */
    protected int id;
    /**
     * Ścieżka do pliku. In SQLite mode this is the stored file name, in PostgreSQL mode a
     * placeholder, and for a photo about to be inserted the source file on disk.
     */
    protected String fileName;
    /**
     * Stored as given; may be null.
     */
    protected String description;
    /**
     * Identyfikator miniatury (kolumna thumbid). A thumbnail itself is stored with -1, so a new
     * photo starts as -1 until setThumbId links it to its thumbnail.
     */
    protected int thumbId = -1;

    /**
     * id stays 0 and thumbId -1 until their setters run.
     */
    public Photo() {
    }

    /**
     * fileName means a file on disk, a stored name or a placeholder depending on mode and stage,
     * as the field describes.
     */
    public Photo(String fileName, String description) {
        this.fileName = fileName;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getThumbId() {
        return thumbId;
    }

    /**
     * Pass -1 for a thumbnail itself; a photo takes the id of its thumbnail.
     */
    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }
}
