/*
 * Checks a remote server for a newer release, downloads the new files into the program temp
 * directory, and replaces the updater's own files in place. init must run first: it computes the
 * day-dependent serial hash and loads the bundled properties, whose downloadurl pattern every
 * request URL is built from. checkVersion then fetches the remote update properties, sorts their
 * entries into program files and updater files, and reports whether the remote version is higher.
 * update downloads both lists and, only if every download succeeded, swaps in the updater files
 * and confirms completion to the server. Errors are logged and mostly shown as notifications
 * rather than thrown.
 */
package caltaren.zabus.autoupdate;

import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.utils.Base64;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.SoftwareVersion;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VersionChecker {

    protected final static Logger logger = Log.getLogger();
    /**
     * A String.format pattern filled with calcSerial, the requested file name and the encoded
     * request properties, in that order.
     */
    protected String downloadUrl;
    /**
     * Program file names that checkVersion picks for this OS; update downloads them to the temp
     * directory.
     */
    protected List<String> files;
    /**
     * Names under keys starting with "updaterFile"; update downloads them and updateUpdater moves
     * them over the current copies.
     */
    protected List<String> updaterFiles;
    /**
     * Null until init runs, and also when no serial is configured; checkVersion returns false
     * while it is null.
     */
    protected String calcSerial;
    protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected Properties local;
    protected SerialHashGenerator hashGen;
    /**
     * Set by downloadFile on any failure and cleared at the start of update, so it covers only the
     * current batch of downloads.
     */
    private boolean downloadFailed;
    

    public VersionChecker() {
        files = new ArrayList<String>();
        updaterFiles = new ArrayList<String>();
        hashGen = new SerialHashGenerator();
    }

    /**
     * When no serial is configured, this returns false and leaves local and downloadUrl unset, and
     * getUrlString and the later steps depend on both fields.
     */
    public boolean init() {
        calcSerial = hashGen.getCalcSerial();
        if (calcSerial == null) {
            return false;
        }
        local = getLocalVersionProperties();
        downloadUrl = local.getProperty("downloadurl");
        return true;
    }

    private String getUrlString(String pFilename) {
        try {
            // The formatted string is URL-decoded, then rebuilt through the multi-argument URI
            // constructor, which quotes characters not allowed in each component; toASCIIString
            // also escapes non-ASCII ones. Encoding, syntax and URL errors are logged and yield
            // null.
            String urlString = String.format(downloadUrl, calcSerial, pFilename, getPropsForRequest());
            urlString = URLDecoder.decode(urlString, "UTF-8");
            URL url  = new URL(urlString);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toASCIIString();
        }catch (UnsupportedEncodingException ex) {
            logger.log(Level.SEVERE, "Incorrect URL format", ex);
            ex.printStackTrace();
        }catch(URISyntaxException ex) {
            logger.log(Level.SEVERE, "Incorrect URL format", ex);
        }catch(MalformedURLException ex) {
            logger.log(Level.SEVERE, "Incorrect URL format", ex);
        }
        return null;
    }
    /**
     * Built once per instance and reused for every request, so it reflects the settings at the
     * first URL built after init.
     */
    private String propsForRequest = null;
    private String getPropsForRequest() {
        if (propsForRequest == null) {
            // Lines of the form key:value, separated by newlines. A database type of 1 is reported
            // as sqlite and any other value as postgresql, and a missing databaseversion makes
            // parseInt throw here.
            propsForRequest = "insId:" + ZabusControler.getSysOptions().getRandomId();
            propsForRequest += "\napp_ver:" + SoftwareVersion.fromString(local.getProperty("version"));
            propsForRequest += "\ndb_ver:" + Integer.parseInt(local.getProperty("databaseversion"));
            propsForRequest += "\nos_ver:" + System.getProperty("os.name", "") +" "+System.getProperty("os.version", "") +" "+System.getProperty("os.arch")+" ("+System.getProperty("sun.arch.data.model")+")";
            propsForRequest += "\ndb_type:" + (ZabusControler.getSysOptions().getDbType()==1 ? "sqlite" : "postgresql");
            propsForRequest += "\njava_ver:"+ System.getProperty("java.vendor", "") +" "+System.getProperty("java.version", "")
                    +", "+ System.getProperty("java.vm.name", "") +" "+System.getProperty("java.vm.version", "")
                    +", "+ System.getProperty("java.runtime.name", "") +" "+System.getProperty("java.runtime.version", "");
            Base64 base64 = new Base64();
            // Encodes the text's bytes in the platform default charset.
            propsForRequest = base64.encode(propsForRequest.getBytes());
        }
        return propsForRequest;
    }
    
    private void sendUpdateComplete() {
        try {
            // The request only opens and closes the stream; nothing in the response is read.
            URL url = new URL(getUrlString("potwierdzenie"));
            InputStream is = url.openStream();
            is.close();
        } catch (MalformedURLException ex) {
            logger.log(Level.SEVERE, "Incorrect URL format", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Incorrect request to server", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        }
    }

    public boolean checkVersion() {
        if (calcSerial == null) {
            return false;    //no serial number in config
        }
        Properties remote = null;
        try {
            // Any exception from building the URL or loading the response is logged, which leaves
            // remote null so the method returns false.
            remote = getRemoteVersionNumber(getUrlString(local.getProperty("updatefile")));
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unable to read remote version number", e);
        }
        if (remote == null) {
            return false;
        }
        String localVersion = local.getProperty("version");
        String remoteVersion = remote.getProperty("version");

        //download update.properties
        downloadFile(getUrlString(local.getProperty("updatefile")), new File(FoldersController.getInstance().getProgramTemp(), "update.properties").getAbsolutePath());

        //sort the keys into files for this OS and updater files
        String os;
        // Any OS whose name lacks WINDOWS, OS X included, selects the lin entries.
        if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1) {
            os = "lin";
        } else {
            os = "win";
        }
        Enumeration keys = remote.keys();
        String key = null;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            // Keys starting with the OS tag or "file" go to files, keys starting with
            // "updaterFile" go to updaterFiles, and others are ignored. On Windows, keys win1,
            // lin1, file2 and updaterFile1 put the values of win1 and file2 in files and that of
            // updaterFile1 in updaterFiles. Enumeration order is unspecified, and the lists are
            // appended to without clearing, so a second call adds the entries again.
            if (key.startsWith(os) || key.startsWith("file")) {
                files.add(remote.getProperty(key));
            } else if (key.startsWith("updaterFile")) {
                updaterFiles.add(remote.getProperty(key));
            }
        }

        try {
            // Only a strictly higher remote version returns true; an equal or lower version, like
            // a parse failure, returns false. The file lists are filled in every case.
            if (SoftwareVersion.fromString(remoteVersion).compareTo(SoftwareVersion.fromString(localVersion)) > 0) {
                String infoMsg = "Exists new version of this application: "+remoteVersion+" (current local version is "+localVersion+"). Application should be updated.";
                logger.log(Level.INFO, infoMsg);
                return true;
            }
        } catch (NumberFormatException nfe) {
            logger.log(Level.SEVERE, "Incorrect format version number", nfe);
            return false;
        }
        return false;
    }
    
    public Date getLicenseExpireDate() {
        try {
            URL url = new URL(getUrlString("data"));
            InputStream is = url.openStream();
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            // Only the first response line is used, and it must match yyyy-MM-dd HH:mm:ss; any
            // failure returns null.
            String line = bf.readLine();
            String infoDate = "Expire license date: " + line;
            logger.log(Level.INFO, infoDate);
            return dateFormat.parse(line);
        } catch (ParseException ex) {
            logger.log(Level.SEVERE, "Incorrect date format", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        } catch (MalformedURLException ex) {
            logger.log(Level.SEVERE, "Incorrect URL address", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        } catch (UnknownHostException ex) {
            logger.log(Level.SEVERE, "Service ia unavailable", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        } catch(IOException ex) {
            logger.log(Level.SEVERE, "Service ia unavailable", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        }
        return null;
    }

    /**
     * Rereads the bundled resource on every call and returns null, not partial data, on an
     * IOException.
     */
    public static Properties getLocalVersionProperties() {
        Properties props = new Properties();
        InputStream is;
        try {
            is = VersionChecker.class.getResourceAsStream("/caltaren/zabus/autoupdate/zabus.properties");
            props.load(is);
            is.close();
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Error during read local properties", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
            return null;
        }
        return props;
    }

    /**
     * Any failure, including a malformed or null URL, is logged and gives null; the stream is
     * closed again if it was opened.
     */
    public Properties getRemoteVersionNumber(String pUrl) {
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = new URL(pUrl).openStream();
            props.load(is);
            is.close();
            return props;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error during read remote properties", ex);
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static int getDatabaseVersionNumber() {
        Properties props = new Properties();
        InputStream is;
        try {
            is = VersionChecker.class.getResourceAsStream("/caltaren/zabus/autoupdate/zabus.properties");
            props.load(is);
            is.close();
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Error during read database version", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
            // On a read error the database version falls back to 1.
            return 1;
        }
        return Integer.parseInt(props.getProperty("databaseversion"));
    }

    public static SoftwareVersion getSoftwareVersionNumber() {
        Properties props = new Properties();
        InputStream is;
        try {
            is = VersionChecker.class.getResourceAsStream("/caltaren/zabus/autoupdate/zabus.properties");
            props.load(is);
            is.close();
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Error during read database version", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
            return null;
        }
        return SoftwareVersion.fromString(props.getProperty("version"));
    }

    protected void downloadFile(String pSrc, String pDst) {
        try {
            // The source stream is opened before the target file is created, so an unreachable URL
            // leaves no empty file behind.
            InputStream is = new URL(pSrc).openStream();
            new File(pDst).getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(pDst);
            byte buf[] = new byte[8192];
            int c = 0;
            // Copies in 8 KiB chunks until read returns -1.
            while (c > -1) {
                c = is.read(buf);
                if (c > -1) {
                    os.write(buf, 0, c);
                }
            }
            is.close();
            os.close();
        } catch (Exception ex) {
            // An error marks the batch as failed instead of stopping the caller's loop, so the
            // remaining files are still attempted.
            downloadFailed = true;
            logger.log(Level.SEVERE, "Error getting update.properties file", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        }
    }

    public void update() {
        try {
            downloadFailed = false;
            String downloadPath = "Download files to temp directory: " + FoldersController.getInstance().getProgramTemp();
            String filesToUpdate = "Files to download: " + files.size();
            logger.log(Level.INFO, downloadPath);
            logger.log(Level.INFO, filesToUpdate);
            for (int i = 0; i < files.size(); i++) {
                String fileToUpdate = "Download file: " + files.get(i);
                logger.log(Level.INFO, fileToUpdate);
                // Each name resolves inside the temp directory with a .tmp suffix. A name that
                // escapes the directory throws IOException, which jumps to the outer catch and
                // abandons the remaining downloads.
                downloadFile(getUrlString(files.get(i)), resolveInside(new File(String.valueOf(FoldersController.getInstance().getProgramTemp())), files.get(i) + ".tmp").getAbsolutePath());
            }

            filesToUpdate = "Updater files to download: " + updaterFiles.size();
            logger.log(Level.INFO, downloadPath);
            logger.log(Level.INFO, filesToUpdate);
            for (int i = 0; i < updaterFiles.size(); i++) {
                String fileToUpdate = "Download file: " + updaterFiles.get(i);
                logger.log(Level.INFO, fileToUpdate);
                downloadFile(getUrlString(updaterFiles.get(i)), resolveInside(new File(String.valueOf(FoldersController.getInstance().getProgramTemp())), updaterFiles.get(i) + ".tmp").getAbsolutePath());
            }

            // Returns before any file is replaced if even one download failed, so updater files
            // are never swapped from a partial batch.
            if (downloadFailed) {
                logger.log(Level.SEVERE, "Download of update files failed, update aborted");
                return;
            }
            logger.log(Level.INFO, "Updating updater ....");
            updateUpdater();
            logger.log(Level.INFO, "Updating updater - FINISHED");

            for (int i = 0; i < files.size(); i++) {
                File newFile = new File(files.get(i) + ".tmp");
                File oldFile = new File(files.get(i));
                oldFile.getAbsolutePath();
            }
            // The server is told of completion only after updateUpdater returns.
            sendUpdateComplete();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        }
    }

    public void updateUpdater() {
        try {
            // Each updater file moves from name.tmp in the temp directory to name under the
            // working directory, or under the program path on OS X.
            for (String file : updaterFiles) {
                File newFile = resolveInside(new File(String.valueOf(FoldersController.getInstance().getProgramTemp())), file + ".tmp");
                String path = ".";
                if (FoldersController.getInstance().isOSX()) {
                    path = FoldersController.getInstance().getProgramPath();
                }
                File oldFile = resolveInside(new File(path), file);
                // Deleting first lets renameTo succeed on platforms that refuse to rename onto an
                // existing file. A failure in either step is logged with file permissions, and the
                // loop moves on to the next file.
                boolean deleted = oldFile.delete();
                boolean renamed = newFile.renameTo(oldFile);
                String info = "Updater: File " + file + " updated. File is deleted[" + deleted + "] and renemed[" + renamed + "].";
                logger.log(Level.INFO, info);
                if (!deleted) {
                    logger.log(Level.INFO, "Delete file problem: {0}", oldFile.getAbsolutePath());
                    FoldersController.logPermissions(logger, oldFile);
                }
                if (!renamed) {
                    logger.log(Level.INFO, "Rename file problem: {0} to {1}", new Object[]{newFile.getAbsoluteFile(), oldFile.getAbsolutePath()});
                    FoldersController.logPermissions(logger, newFile);
                    FoldersController.logPermissions(logger, oldFile);
                }
            }
        } catch (IOException ioEx) {
            logger.log(Level.INFO, "Error during updating updater files", ioEx);
        }
    }

    /**
     * Rejects names whose canonical path leaves the base directory. With base /opt/app/tmp,
     * "lib/a.jar" becomes /opt/app/tmp/lib/a.jar and passes, while "../a.jar" becomes
     * /opt/app/a.jar and throws. The trailing separator keeps a sibling such as /opt/app/tmp2 from
     * matching the prefix.
     */
    private static File resolveInside(File baseDir, String name) throws IOException {
        File base = baseDir.getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!new File(base, name).getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Path outside of directory " + base.getPath() + ": " + name);
        }
        return new File(base, name);
    }

    /**
     * Runs the instance steps in the order they depend on: init, checkVersion,
     * getLicenseExpireDate, then update.
     */
    public static void main(String[] args) {
        VersionChecker vc = new VersionChecker();
        vc.init();
        vc.checkVersion();
        vc.getLicenseExpireDate();
        vc.update();
    }
}
