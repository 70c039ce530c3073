package caltaren.zabus.view.wizard;

import caltaren.zabus.dao.Database;
import caltaren.zabus.dao.DatabaseState;
import caltaren.zabus.dao.PostgresqlChcker;
import caltaren.zabus.dao.exceptions.DatabaseExceptionCode;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JComponent;

import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * This class checks user input for dabatase connection test.
 *
 */
public class DbNextChecker extends WizardPanelNavResult {

    //localized messages
    private static final ResourceBundle optionsWizardBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsWizardBundle", JComponent.getDefaultLocale());
    //wizard page to be blocked (make the page active - spining cursor)
    private BlockablePage wizPage;

    /**
     * Default constructor with the page to be blocked.
     *
     * @param wizPage wizard page to be blocked (make the page active - spining
     * cursor)
     */
    public DbNextChecker(BlockablePage wizPage) {
        this.wizPage = wizPage;
    }

    /**
     * Constructs this WizardPanelNavResult, optionally specifying whether the
     * time required to complete it may be significant in order for the
     * framework to display a busy animation/progress bar.
     *
     * @see setBusy
     */
    public DbNextChecker(boolean useBusy) {
        super(useBusy);
        this.wizPage = null;
    }

    /**
     * Begin the computation associated with this WizardPanelNavResult. The
     * supplied map will contain settings collected from the panel. The
     * ResultProgressHandle will be used to indicate progress and/or
     * failure.
     *
     * @param map map containing important settings
     * @param resultProgressHandle @see ResultProgressHandle
     */
    @Override
    public void start(Map map, ResultProgressHandle resultProgressHandle) {
        //indicating sql was correctly processed
        boolean succed = false;
        //code of SQL error exceptions (null if none)
        String failedCode = null;

        // The busy message and blocked page are set before any database work, and the finally
        // block always unblocks the page even on a thrown error.
        resultProgressHandle.setBusy(optionsWizardBundle.getString("data_login_busy"));
        if (wizPage != null) {
            wizPage.setBlocked(true);
        }
        try {
            /*
            check settings / testing database configuration or login credentials
             */
            try {
                //check if database is correctly configured
                Database dbCtrl = Database.getInstance();
                //when connection is already opened, it will be closed for login attempt
                if (dbCtrl.isConnected()) {
                    // An existing connection is closed first so the test runs with only the
                    // entered settings.
                    dbCtrl.closeConnection();
                }
                //attempt to create new connection
                DatabaseExceptionCode code;
                // The map values are cast without checks; a missing sqliteRadio or Postgres field
                // throws, is caught below and reported with its message as the error code.
                if ((Boolean) map.get("sqliteRadio")) {
                    //sqlite connection
                    String sqlitePath = (String) map.get("sqlitePath");
                    code = dbCtrl.createSQLite(sqlitePath);
                } else {
                    //postgres connection
                    String host = (String) map.get("postgresHost");
                    String user = (String) map.get("postgresUser");
                    String pass = (String) map.get("postgresPass");
                    String database = (String) map.get("postgresData");
                    Boolean ssl = (Boolean) map.get("postgresSsl");
                    String connectionName = "incomDent - wizard";
                    // Text fields are trimmed, so stray spaces typed around values do not break
                    // the login. A database that does not exist yet is made first, as Main does;
                    // a refused login shows in the connection below.
                    new PostgresqlChcker(host.trim(), user.trim(), pass.trim(), database.trim(), ssl, connectionName).check();
                    code = dbCtrl.createPostgreSQL(host.trim(), user.trim(), pass.trim(), database.trim(), ssl, connectionName);
                }

                //check correct data
                if (code != DatabaseExceptionCode.OK) {
                    // Failures are thrown as plain exceptions carrying the code name so that one
                    // catch turns all of them into failedCode.
                    throw new Exception(code.toString());
                }

                //check DB state
                DatabaseState state = dbCtrl.checkDatabase();
                Log.getLogger().log(Level.INFO, "Database state: {0}", state.toString());
                DatabaseExceptionCode newCode = null;
                // A version mismatch is upgraded in place; any other non-OK state gets a fresh
                // install of the tables.
                if (state == DatabaseState.DatabaseVersionError) {
                    //upgrade database
                    newCode = dbCtrl.upgradeDatabase();
                } else if (state != DatabaseState.OK) {
                    //install sql tables
                    newCode = dbCtrl.installDatabase();
                }

                //check upgrade/install result
                if (newCode != null && newCode != DatabaseExceptionCode.OK) {
                    throw new Exception(newCode.toString());
                }
                //all correct - database is ready to use by default
                succed = true;
            } catch (Exception ex) {
                //connection error during sql operations 
                succed = false;
                // For exceptions from the cast or trim, the message can be null, which then shows
                // as "null" in the dialog.
                failedCode = ex.getMessage();
            }

            //show success/failed dialog
            if (succed) {
                //connection was OK -> finished
                resultProgressHandle.finished(null);
                //set connection options to setup variable
                if (!(Boolean) map.get("sqliteRadio")) {
                    //postgres connection = backup cannot be run
                    map.put("backupEnabled", false);
                }
                //load new connection settings
                ZabusControler.getSysOptions().loadRemoteProps();
            } else {
                //connection failed
                StringBuilder sb = new StringBuilder(optionsWizardBundle.getString("data_login_err"));
                // The bundle text is expected to open an html tag, which this line closes.
                sb.append("<br><br>Error Code: ").append(failedCode).append("</html>");
                //show error feedack to user
                resultProgressHandle.failed(sb.toString(), true);
            }
        } finally {
            if (wizPage != null) {
                wizPage.setBlocked(false);
            }
        }
    }
}
