/*
 * Stores, copies, finds and deletes patient photos and their thumbnails in one of two back ends,
 * chosen per call by DBinstance.sqlite. With PostgreSQL, the image bytes live in large objects and
 * the photo row holds the object id in objectid. With SQLite, the row holds a file name in the
 * photo folder given by path. There are two lazily created singletons: one bound to the main
 * Database, PatientController and UserController, and one bound to their archive counterparts.
 * Large-object reads and writes run with autocommit switched off through setAutoCommit, which
 * changes the shared Database connection for every caller until it is switched back on.
 */
package caltaren.zabus.dao;

import caltaren.zabus.MissingImageFileExceptions;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.PhotoExceptionCode;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.dao.exceptions.UserExceptionCode;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.view.ZabusControler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class PhotoController {

    /**
     * photoid is left to the database; insertImagePostgres reads the new value back from
     * photo_photoid_seq, and objectid holds the large-object id.
     */
    protected static final String InsertPhotoQuery =
            "INSERT INTO \"photo\"(objectid, patientid, userid, description, thumbid) " +
            "VALUES(?, ?, ?, ?, ?)";
    /**
     * In the SQLite form the caller supplies photoid itself, and fileName names the image file
     * inside the photo folder.
     */
    protected static final String InsertPhotoSQLiteQuery =
            "INSERT INTO \"photo\"(photoid, fileName, patientid, userid, description, thumbid) " +
            "VALUES(?, ?, ?, ?, ?, ?)";
    protected static final String GetPhotoListQuery =
            "SELECT * FROM \"photo\"";
    /**
     * Both lookups extend the bare SELECT * with a WHERE clause, so callers read columns by name
     * rather than by position.
     */
    protected static final String FindPhotosByPatientQuery =
            GetPhotoListQuery + " "
            + "WHERE patientid = ?";
    protected static final String GetPhotoByIDQuery =
            GetPhotoListQuery + " "
            + "WHERE photoid = ?";
    /**
     * Self join pairing each photo row p1 with the row its thumbid points to (p2); the _1 aliases
     * let both rows be read from one result row. With the left join, a photo whose thumbid matches
     * no row still appears, with all p2 columns NULL.
     */
    protected static final String GetPhotosAndThumbsByPatientSqlLiteQuery =
            "SELECT p1.photoid, p1.filename, p1.patientid, p1.description, p1.thumbid, p1.userid, " +
            "p2.photoid as photoid_1 , p2.filename as filename_1, p2.patientid as patientid_1, " +
            "p2.description as description_1, p2.thumbid as thumbid_1, p2.userid as userid_1 " +
            "FROM photo p1 left join photo p2 on p1.thumbid = p2.photoid where p1.patientid = ?";
    /**
     * Same join without the filename columns, which the PostgreSQL insert never fills.
     */
    protected static final String GetPhotosAndThumbsByPatientPostgresQuery =
            "SELECT p1.photoid, p1.patientid, p1.description, p1.thumbid, p1.userid, " +
            "p2.photoid as photoid_1 , p2.patientid as patientid_1, " +
            "p2.description as description_1, p2.thumbid as thumbid_1, p2.userid as userid_1 " +
            "FROM photo p1 left join photo p2 on p1.thumbid = p2.photoid where p1.patientid = ?";
    protected static final String DeletePhotoQuery =
            "DELETE FROM \"photo\" " +
            "WHERE photoid = ?";
    /**
     * On an empty table max() yields NULL, which getInt reads as 0, so insertImageSQLite then
     * hands out id 1.
     */
    protected static final String LastInsertIDQuery =
            "SELECT max(\"photoid\") FROM \"photo\"";
    protected static final String FindPhotosQuery =
            "SELECT * FROM \"photo\"";
    protected static final String DeletePhotosByPatientIDQuery =
            "DELETE FROM \"photo\" " +
            "WHERE patientid = ?";
    /**
     * Finds thumbnails through the thumbid of the patient's photo rows, so it has to run before
     * DeletePhotosByPatientIDQuery removes those rows.
     */
    protected static final String DeleteThumbsByPatientIDQuery =
            "delete from photo where photoid in " +
            "(select thumbid from photo where patientid = ?)";

    /**
     * instance serves the main database and archInstance the archive; each is built on its first
     * request and then reused.
     */
    protected static PhotoController instance = null;
    protected static PhotoController archInstance = null;

    protected Database DBinstance = null;
    protected PatientController patientCtrl = null;
    protected UserController userCtrl = null;
    /**
     * Read once when the controller is built and replaced by setPhotoDirectory. It is the SQLite
     * image folder and also where temp.jpg is written for PostgreSQL images.
     */
    private String path = FoldersController.getInstance().getDefaultPhotosFolder();

    /**
     * Конструктор класса
     */
    protected PhotoController(boolean isArchive) {
        // isArchive picks the database and the patient and user controllers together, each taken
        // from its own singleton, so one instance never mixes main and archive data.
        if(isArchive) {
            DBinstance = Database.getArchInstance();
            patientCtrl = PatientController.getArchInstance();
            userCtrl = UserController.getArchInstance();
        }
        else {
            DBinstance = Database.getInstance();
            patientCtrl = PatientController.getInstance();
            userCtrl = UserController.getInstance();
        }
    }

    protected PhotoController() {
        this(false);
    }

    /**
     * Метод доступа к экземпляру данного класса
     * @return экземпляр данного класса
     */
    public static PhotoController getInstance() {
        if (instance == null) {
            instance = new PhotoController();
        }
        return instance;
    }

    public static PhotoController getArchInstance() {
        if (archInstance == null) {
            archInstance = new PhotoController(true);
        }
        return archInstance;
    }

    /**
     * Установка пути к папе с фотографиями который использует пользователь.
     * Это путь до последней папки где находились фотографии.
     * @param path
     */
    public void setPhotoDirectory(String path) {
        // Ensures the stored path ends in a separator, e.g. "/photos" becomes "/photos/". An empty
        // string throws StringIndexOutOfBoundsException at charAt(-1), and null throws
        // NullPointerException.
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separatorChar;
        }
        this.path = path;
    }

    /**
     * Возвращает путь к папке с фотографиями пользователя.
     * @return путь к папке с фотографиями пользователя
     */
    public String getPhotoDirectory() {
        return this.path;
    }

    /**
     * Копирует изображение с сервера баз данных основной БД
     * в указанный поток.
     * @param photo
     * @param os
     */

    private void copyImageToArchivePostgres(Photo photo, OutputStream os) throws PhotoException {
        // Looks up the photo's row on the main database (Database.getInstance(), not DBinstance),
        // then streams that row's large object into os and closes os. copyImagesPostgres uses it
        // to pull bytes from the main database while writing through this instance's connection.
        LargeObject lo = null;
        long loid = -1;
        String fileName = "";
        BufferedInputStream bis = null;
        int size = -1;
        //пока только для postgres
        try {
            //находим в базе данных
            PreparedStatement ps = 
                    Database.getInstance().getConnection().prepareStatement(GetPhotoByIDQuery);
            ps.setInt(1, photo.id);
            ResultSet rs = ps.executeQuery();
            // A missing row becomes PhotoException FileNotFound; an SQLException is only logged,
            // and the method carries on.
            if (rs.next()) {
               loid = rs.getLong("objectid");
               fileName = new File(path, "temp.jpg").getAbsolutePath();;
            }
            else {
			Logger.getLogger("").severe("Id photo: " + photo.id);
                rs.close();
                throw new PhotoException(PhotoExceptionCode.FileNotFound);
            }
            rs.close();
        }
        catch (SQLException ex) {
            Logger.getLogger("").log(Level.SEVERE, null, ex);
        }

        try {
            // PostgreSQL large objects can only be opened inside a transaction, so autocommit is
            // switched off before open().
            setAutoCommit(false);
            LargeObjectManager lobj =
                    ((PGConnection) Database.getInstance().getConnection()).getLargeObjectAPI();
            lo = lobj.open(loid);
            bis = new BufferedInputStream(lo.getInputStream(), 50 * 1024);
            // The object's byte count bounds the read loop below instead of waiting for end of
            // stream.
            size = lo.size();
        }
        catch (SQLException ex) {
            Logger.getLogger("").log(Level.SEVERE, null, ex);
        }

        try {
            byte[] buffer = new byte[50 * 1024];
            // Each pass reads up to 50 KB and subtracts what was read. For a 120 KB object, size
            // goes 120→70→20→0 and the loop stops; closing os afterwards finishes the caller's
            // stream.
            while (size > 0) {
                int c = bis.read(buffer);
                size -= c;
                os.write(buffer, 0, c);
            }
            os.close();
        }
        catch (IOException ex) {
            Logger.getLogger("").log(Level.SEVERE, null, ex);
            throw new PhotoException(PhotoExceptionCode.CannotOpenFile);
        }
    }

    /**
     * Copies the file named by photo.fileName into os through a 500 KB buffer, then closes both
     * streams. The loop stops when available() reports nothing left, which for a local file means
     * its end. Any IOException, including a missing file, becomes CannotOpenFile.
     */
    private void copyImage(Photo photo, OutputStream os) throws PhotoException {
        try {
            InputStream is = new FileInputStream(photo.fileName);
            byte[] buf = new byte[500*1024];
            // Copy the bits from instream to outstream
            while (is.available() > 0) {
                // For a 1.2 MB file the reads return about 500 KB, 500 KB and 200 KB.
                int c = is.read(buf);
                os.write(buf, 0, c);
            }
            is.close();
            os.close();
        }
        catch(IOException ex) {
             System.out.println(ex.getMessage());
             throw new PhotoException(PhotoExceptionCode.CannotOpenFile);
        }
    }

    /**
     * Загружает изображение в базу данных
     *
     * @param userID идентификатор пользователя
     * @param photo фотография
     * @param patientID идентификатор пациента
     * @return идентификатор загруженного объекта
     */
    private int insertImagePostgres(int userID, Photo photo, Integer patientID) throws PhotoException {
        // Order of steps: create an empty large object and open it, stream the file into it, close
        // it, then insert the row referencing the object id, then read back the new photoid. An
        // SQL failure while creating the object, inserting the row or reading the id returns -1,
        // while a file read failure is thrown as PhotoException.
        LargeObject lo = null;
        OutputStream os = null;
        long loID = -1;

        try {
            setAutoCommit(false);
            LargeObjectManager lobj =
                    ((PGConnection) DBinstance.getConnection()).getLargeObjectAPI();
            loID = lobj.createLO();
            lo = lobj.open(loID);
            os = lo.getOutputStream();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return -1;
        }
        // copyImage closes os, and lo.close() then releases the object handle.
        copyImage(photo, os);
        try {
            lo.close();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
        try {
            // Autocommit is switched back on only after the object has been written and before the
            // row that references it is inserted.
            setAutoCommit(true);
            PreparedStatement ps =
                    DBinstance.getConnection().prepareStatement(InsertPhotoQuery);
            ps.setLong(1, loID);
            // setObject lets a null patientID be stored as SQL NULL, which happens when
            // insertImage gets no patient.
            ps.setObject(2, patientID);
            ps.setInt(3, userID);
            ps.setString(4, photo.description);
            ps.setInt(5, photo.thumbId);
            ps.execute();
            ps.close();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return -1;
        }
        try {
            // currval returns the id this session's insert just drew from the photo sequence, so a
            // concurrent insert on another connection does not change the result; if the insert
            // failed, -1 has already been returned above.
            CallableStatement cs =
                    DBinstance.getConnection().prepareCall("SELECT currval('photo_photoid_seq') AS id");
            ResultSet rs = cs.executeQuery();
            if (rs.next()) {
                return rs.getInt("id");
            }
            else {
                return -1;
            }
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return -1;
        }
    }

    /**
     * SQLite rows carry an explicit photoid, so the id is computed here. It is one above the
     * larger of the archive's and the main database's max photoid, which keeps ids from colliding
     * between the two. Example: archive max 40 and main max 35 give id 41 and the file "41.jpg".
     * The row is inserted first, then the file is copied into the photo folder.
     */
    private int insertImageSQLite(int userID, Photo photo, Integer patientID) throws PhotoException {
        int id = -1;
        // The extension keeps its dot, e.g. "a.JPG" gives ".JPG". A name without a dot makes
        // lastIndexOf return -1, and substring(-1) throws StringIndexOutOfBoundsException.
        String fileExt = photo.fileName.substring(photo.fileName.lastIndexOf('.'));
        int archiveLastId = 0;
        Connection conn = null;

        //проверяем архивную БД
        try {
            // A separate connection to the archive file is opened for this single query and closed
            // in the finally block.
            conn = DatabaseUtils.createTempSqLite(
                    ZabusControler.getSysOptions().getArchiveSqliteFilename());
            PreparedStatement psArchive = conn.prepareStatement(LastInsertIDQuery);
            ResultSet rs = psArchive.executeQuery();
            rs.next();
            archiveLastId = rs.getInt(1);
            rs.close();
            psArchive.close();
        }
        catch (SQLException ex) {
            // Any SQL error, or a NullPointerException on the way to the archive file, is treated
            // as an empty archive, so only the main database's max counts.
            archiveLastId = 0;
        }
        catch (NullPointerException e) {
            archiveLastId = 0;
        } //TODO: следует выбросить специальное исключение "нет доступа к файлу архивной БД"
        finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            }
            catch (SQLException ex) {}
        }

        //вставляем в основную БД
        String sqlCode = null;
        try {
            PreparedStatement ps =
                    DBinstance.getConnection().prepareStatement(LastInsertIDQuery);
            sqlCode = LastInsertIDQuery;
            ResultSet rs = ps.executeQuery();
            rs.next();
            id = rs.getInt(1);
            rs.close();
            ps.close();

            if (archiveLastId > id) {
                id = archiveLastId;
            }

            ps = DBinstance.getConnection().prepareStatement(InsertPhotoSQLiteQuery);
            sqlCode = InsertPhotoSQLiteQuery;
            // Both the id and the file name are derived from id + 1, so the file name stored in
            // the row always matches the file written below.
            ps.setInt(1, id + 1);
            ps.setString(2, Integer.toString(id + 1) + fileExt);
            ps.setObject(3, patientID);
            ps.setInt(4, userID);
            ps.setString(5, photo.description);
            ps.setInt(6, photo.thumbId);
            ps.execute();
            ps.close();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            System.out.println(sqlCode);
            return -1;
        }
        try {
            // The file is written after the row is inserted; an IOException is only printed, and
            // id + 1 is still returned.
            FileOutputStream fos = new FileOutputStream(
                    new File(path, Integer.toString(id + 1) + fileExt));
            copyImage(photo, fos);
            fos.close();
        }
        catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
        // The returned id is that of the inserted row; a failed insert returns -1 above.
        return id + 1;
    }

    /**
     * Загружает изображение в базу данных
     *
     * @param patient пациент, фотографию которого добавляем
     * @param photo фотография
     * @return идентификатор загруженного объекта
     */
    public int insertImage(Patient patient, Photo photo, String login)
            throws PhotoException, UserException{
        int userID = -1;
        try {
            // A NullPointerException from the lookup or from getID() is reported as UserNotExists.
            userID = userCtrl.findUserByLogin(login).getID();
        } catch (NullPointerException ex) {
            throw new UserException(UserExceptionCode.UserNotExists);
        }

        Integer patientID = null;
        if (patient != null) {
            patientID = patient.ID;
        }

        // Returns the new photoid, or -1 when a back-end step fails.
        if (DBinstance.sqlite) {
            return insertImageSQLite(userID, photo, patientID);
        }
        else {
            return insertImagePostgres(userID, photo, patientID);
        }
    }


    /**
     * Copies rows into this instance's database as they are, keeping each photo's id and file
     * name; no image files are touched here. All inserts run with autocommit off, and it is
     * switched back on only after the last one succeeds. An SQLException closes the statement and
     * is rethrown as PhotoException FileNotFound.
     */
    private void copyImagesSQLite(int userId, Photo[] photos, int patientId)
            throws PhotoException {
        PreparedStatement ps = null;

        try {
            setAutoCommit(false);
            ps = DBinstance.getConnection().prepareStatement(InsertPhotoSQLiteQuery);

            for (Photo photo : photos) {
                ps.setInt(1, photo.id);
                ps.setString(2, photo.fileName);

                // Rows with thumbId -1 are thumbnails and get a NULL patientid; all other rows get
                // patientId.
                if (photo.thumbId == -1)
                    ps.setObject(3, null);
                else
                    ps.setObject(3, patientId);

                ps.setInt(4, userId);
                ps.setString(5, photo.description);
                ps.setInt(6, photo.thumbId);
                ps.execute();
            }

            ps.close();
            setAutoCommit(true);
        }
        catch (SQLException ex) {
            if (ps != null) {
                try {
                    ps.close();
                }
                catch (SQLException ex1) {}
            }
            throw new PhotoException(ex.getMessage(), PhotoExceptionCode.FileNotFound);
        }
    }


    /**
     * Splits photos into thumbnails (thumbId -1), keyed by their id, and regular photos. For each
     * photo it first copies the photo's thumbnail into a new large object and row, then copies the
     * photo itself with thumbid set to the thumbnail's new id. Example: photo 12 with thumbId 11
     * yields a new thumbnail row, say 80, and a new photo row whose thumbid is 80. Old ids are not
     * kept.
     */
    private void copyImagesPostgres(int userId, Photo[] photos, int patientId)
            throws PhotoException {
        List<Photo> photoList = new ArrayList<>();
        Map<Integer, Photo> thumbMap = new HashMap<>();

        for (Photo p : photos) {
            if (p.getThumbId() != -1)
                photoList.add(p);
            else
                thumbMap.put(p.id, p);
        }

        int newThumbId = -1;
        LargeObject lo = null;
        OutputStream os = null;
        long loID = -1;
        PreparedStatement ps = null;
        Photo photoThumb = null;

        try {
            setAutoCommit(false);

            ps = DBinstance.getConnection().prepareStatement(InsertPhotoQuery);

            LargeObjectManager lobj =
                    ((PGConnection) DBinstance.getConnection())
                    .getLargeObjectAPI();

            for (Photo photo : photoList) {
                //добавляем миниатюру
                photoThumb = thumbMap.get(photo.getThumbId());
                loID = lobj.createLO();
                lo = lobj.open(loID);
                os = lo.getOutputStream();
                copyImageToArchivePostgres(photoThumb, os);

                try {
                    lo.close();
                }
                catch (SQLException ex) {
                    System.out.println(ex.getMessage());
                }

                ps.setLong(1, loID);
                // Thumbnail rows are written with a NULL patientid and thumbid -1, matching how
                // copyImagesSQLite marks thumbnails.
                ps.setObject(2, null);
                ps.setInt(3, userId);
                ps.setString(4, photoThumb.description);
                ps.setInt(5, -1);
                ps.execute();

                // The thumbnail's id is read right after its insert, before the photo row takes
                // the next sequence value.
                CallableStatement cs =
                        DBinstance.getConnection().prepareCall(
                        "SELECT currval('photo_photoid_seq') AS id");
                ResultSet rs = cs.executeQuery();
                if (rs.next()) {
                    newThumbId = rs.getInt("id");
                }

                //добавляем фотографию
                loID = lobj.createLO();
                lo = lobj.open(loID);
                os = lo.getOutputStream();
                copyImageToArchivePostgres(photo, os);

                try {
                    lo.close();
                }
                catch (SQLException ex) {
                    System.out.println(ex.getMessage());
                }

                ps.setLong(1, loID);
                ps.setObject(2, patientId);
                ps.setInt(3, userId);
                ps.setString(4, photo.description);
                // The photo row points at the freshly copied thumbnail, not at the old thumbId.
                ps.setInt(5, newThumbId);
                ps.execute();
            }
            // Autocommit is restored here on success; after an SQL error the partial copy is
            // rolled back and autocommit is restored in the handler below.
            setAutoCommit(true);
            ps.close();
        }
        catch (SQLException ex) {
            if (ps != null) {
                try {
                    ps.close();
                }
                catch (SQLException ex1) {}
            }

            Logger.getLogger(PhotoController.class.getName()).
                    log(Level.SEVERE, null, ex);
            DBinstance.rollback();
            setAutoCommit(true);
            throw new PhotoException(ex.getMessage(), PhotoExceptionCode.FileNotFound);
        }
    }


    /**
     * Resolves the login to a user id, then copies with the back end of this instance's database.
     * Null patient means no patient id is passed on.
     */
    public void copyImages(Patient patient, Photo[] photos, String login)
            throws PhotoException, UserException{
        int userID = -1;
        try {
            userID = userCtrl.findUserByLogin(login).getID();
        }
        catch (NullPointerException ex) {
            throw new UserException(UserExceptionCode.UserNotExists);
        }

        Integer patientID = null;
        if (patient != null)
            patientID = patient.ID;

        if (DBinstance.sqlite) {
            copyImagesSQLite(userID, photos, patientID);
        }
        else
            copyImagesPostgres(userID, photos, patientID);
    }

    /**
     * Удаляет все объекты указанного пациента
     * @param id идентификатор пациента.
     */
    public void removeImagesByPatientID(int id) throws DatabaseException {
        // Deletes thumbnail rows first, then photo rows, because the thumbnail query finds its
        // targets through the photo rows. Only rows are removed here; large objects and files are
        // left as they are. Any exception, SQL or not, becomes a DatabaseException with code
        // ConnectionBroken.
        try {
            PreparedStatement ps =
                    DBinstance.getConnection().prepareStatement(DeleteThumbsByPatientIDQuery);
            ps.setInt(1, id);
            ps.execute();

            ps = DBinstance.getConnection().prepareStatement(DeletePhotosByPatientIDQuery);
            ps.setInt(1, id);
            ps.execute();
        }
        catch (Exception ex) {
            throw new DatabaseException(ex.getMessage(), true, DatabaseExceptionCode.ConnectionBroken);
        }
    }

    /**
     * Удаляет указанное изображение с сервера баз данных
     *
     * @param photo изображение
     */
    public void removeImage(Photo photo) throws PhotoException {
        //находим и удяляем данные об изображении из таблицы
        long loid = -1;
        String fileName = null;
        try {
            PreparedStatement ps =
                    DBinstance.getConnection().prepareStatement(GetPhotoByIDQuery);
            ps.setInt(1, photo.id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (DBinstance.sqlite) {
                    fileName = rs.getString("fileName");
                }
                else {
                    loid = rs.getInt("objectid");
                }
            }
            else {
                throw new PhotoException(PhotoExceptionCode.FileNotFound);
            }
            rs.close();
            ps.close();

            ps = DBinstance.getConnection().prepareStatement(DeletePhotoQuery);
            ps.setInt(1, photo.id);
            ps.execute();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return;
        }

        //удаляем непосредственно само изображение
        if (DBinstance.sqlite) {
            // File.delete returns false without throwing when the file is already gone, so a
            // missing file is ignored.
            new File(path, fileName).delete();
        }
        else {
            try {
                LargeObjectManager lobj =
                        ((PGConnection) DBinstance.getConnection()).getLargeObjectAPI();
                lobj.delete(loid);
            }
            catch (SQLException ex) {
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * Удаляет указанную миниатюру.
     * @param photo миниатюра
     * @throws PhotoException
     */
    public void removeThumbImage(Photo photo) throws PhotoException {
        //находим и удяляем данные об изображении из таблицы
        long loid = -1;
        String fileName = null;
        try {
            PreparedStatement ps =
                    DBinstance.getConnection().prepareStatement(GetPhotoByIDQuery);
            ps.setInt(1, photo.thumbId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (DBinstance.sqlite) {
                    fileName = rs.getString("fileName");
                }
                else {
                    loid = rs.getInt("objectid");
                }
            }
            else {
                throw new PhotoException(PhotoExceptionCode.FileNotFound);
            }
            rs.close();
            ps.close();

            ps = DBinstance.getConnection().prepareStatement(DeletePhotoQuery);
            ps.setInt(1, photo.thumbId);
            ps.execute();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return;
        }

        //удаляем непосредственно само изображение
        if (DBinstance.sqlite) {
            new File(path, fileName).delete();
        }
        else {
            try {
                LargeObjectManager lobj =
                        ((PGConnection) DBinstance.getConnection()).getLargeObjectAPI();
                lobj.delete(loid);
            }
            catch (SQLException ex) {
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * Возвращает список всех фотографий заданного пациента.
     * @param patientId идентификатор пациента фотографии которого слудует получить.
     * @return список фотографий.
     */
    public Photo[] findImagesByPatient(int patientId)  {
        // Returns every row whose patientid equals patientId. For PostgreSQL, each Photo gets the
        // placeholder name "temp.jpg" because the bytes stay in the database; getImageByID
        // produces the real file. An SQL error is printed, and the photos gathered so far are
        // returned.
        List<Photo> photos = new ArrayList<>();
        Photo photo = null;
        String fileName = "temp.jpg";
        try {
            PreparedStatement ps =
                    DBinstance.getConnection().prepareStatement(FindPhotosByPatientQuery);
            ps.setInt(1, patientId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if (DBinstance.sqlite) {
                    fileName = rs.getString("filename");
                }
                photo = new Photo(fileName, rs.getString("description"));
                photo.setId(rs.getInt("photoid"));
                photo.setThumbId(rs.getInt("thumbid"));
                photos.add(photo);
            }
            rs.close();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }

        return photos.toArray(new Photo[0]);
    }

    /**
     * Each joined row adds the photo and then, if it has one, its thumbnail right after it.
     * Example: photos 5 (thumb 4) and 7 (thumb 6) give the order [5, 4, 7, 6]. On an SQL error the
     * list gathered so far is returned.
     */
    public Photo[] findPhotosAndThumbsByPatient(int patientId) {
        List<Photo> photos = new ArrayList<>();
        Photo photo = null;
        String fileName = "temp.jpg";

        try {
            PreparedStatement ps;

            if (DBinstance.sqlite) {
                ps = DBinstance.getConnection().
                        prepareStatement(GetPhotosAndThumbsByPatientSqlLiteQuery);
            }
            else {
                ps = DBinstance.getConnection().
                        prepareStatement(GetPhotosAndThumbsByPatientPostgresQuery);
            }
            ps.setInt(1, patientId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if (DBinstance.sqlite) {
                    fileName = rs.getString("filename");
                }
                photo = new Photo(fileName, rs.getString("description"));
                photo.setId(rs.getInt("photoid"));
                photo.setThumbId(rs.getInt("thumbid"));
                photos.add(photo);

                // A missing thumbnail leaves photoid_1 NULL, which getInt reads as 0; this check
                // relies on real ids starting at 1.
                if (rs.getInt("photoid_1") != 0) {
                    if (DBinstance.sqlite) {
                        fileName = rs.getString("filename_1");
                    }
                    photo = new Photo(fileName, rs.getString("description_1"));
                    photo.setId(rs.getInt("photoid_1"));
                    photo.setThumbId(rs.getInt("thumbid_1"));
                    photos.add(photo);
                }
            }
            rs.close();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }

        return photos.toArray(new Photo[0]);
    }

    /**
     * Возвращает фотографию по указанному идентификатору.
     * @param photoID идентификатор фото.
     * @return фотографию с соответствующим идентификатором.
     * @throws PhotoException
     */
    public Photo getPhotoByID(int photoID) throws PhotoException {
        // fileName is filled only for SQLite, while description, id and thumbId are filled for
        // both back ends. A missing row and an SQL error both end in FileNotFound.
        Photo photo = new Photo();

        try {
            PreparedStatement ps = 
                    DBinstance.getConnection().prepareStatement(GetPhotoByIDQuery);
            ps.setInt(1, photoID);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (DBinstance.sqlite) {
                    photo.fileName = rs.getString("fileName");
                }
                photo.description = rs.getString("description");
                photo.setId(rs.getInt("photoid"));
                photo.setThumbId(rs.getInt("thumbid"));
            }
            else {
                rs.close();
                throw new PhotoException(PhotoExceptionCode.FileNotFound);
            }
            rs.close();
            return photo;
        }
        catch (SQLException ex) {
            throw new PhotoException(PhotoExceptionCode.FileNotFound);
        }
    }


    /**
     * Возвращает изображение с указанным идентификатором
     *
     * @param imageID идентификатор изображения
     */
    public String getImageByID(int imageID)
            throws PhotoException, MissingImageFileExceptions{
        String fileName = "";
        LargeObject lo = null;
        BufferedInputStream bis = null;
        long loid = -1;
        int size = -1;

        System.out.println("imageID: " + imageID);

        try {
            PreparedStatement ps = 
                    DBinstance.getConnection().prepareStatement(GetPhotoByIDQuery);
            ps.setInt(1, imageID);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (DBinstance.sqlite) {
                    fileName = new File(path, rs.getString("filename")).getAbsolutePath();
                }
                else {
                    loid = rs.getLong("objectid");
                    fileName = new File(path, "temp.jpg").getAbsolutePath();
                }
            }
            else {
                rs.close();
                throw new PhotoException(PhotoExceptionCode.FileNotFound);
            }
            rs.close();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }

        // SQLite images need no copying: the stored file's path is returned once it exists.
        if (Database.getInstance().sqlite) {
            System.out.println(fileName);
            if(!checkFilenameExists(fileName)) {
                throw new MissingImageFileExceptions(fileName);
            }
            return fileName;
        }

        try {
            // Opening the large object needs a transaction, so autocommit is switched off here and
            // switched back on after the file is written.
            setAutoCommit(false);

            LargeObjectManager lobj =
                    ((PGConnection) DBinstance.getConnection()).getLargeObjectAPI();
            lo = lobj.open(loid);
            bis = new BufferedInputStream(lo.getInputStream(), 50 * 1024);
            size = lo.size();
        }
        catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }

        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            byte[] buffer = new byte[50 * 1024];
            // Same 50 KB loop as in copyImageToArchivePostgres: a 120 KB object takes three reads
            // of 50, 50 and 20 KB.
            while (size > 0) {
                int c = bis.read(buffer);
                size -= c;
                fos.write(buffer, 0, c);
            }

            fos.close();
        }
        catch (IOException ex) {
            System.out.println(ex.getMessage());
        }

        setAutoCommit(true);
        // The existence check also covers the PostgreSQL case, where an earlier failure may have
        // left no temp.jpg.
        if(!checkFilenameExists(fileName)) {
            throw new MissingImageFileExceptions(fileName);
        }
        return fileName;
    }

    /**
     * Включает или выключает автоматическое сохранение.
     * @param enable true - автоматическое сохранение включено, false - выключено.
     */
    private void setAutoCommit(boolean enable) {
        // Delegates to the shared Database, so the setting applies to every user of that
        // connection, not just this controller.
        DBinstance.setAutoCommit(enable);
    }

    private boolean checkFilenameExists(String fileName) {
        File imageFile = new File(fileName);
        return imageFile.exists();
    }
}
