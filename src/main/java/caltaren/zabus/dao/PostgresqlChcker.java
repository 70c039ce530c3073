package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.postgresql.Driver;

/**
 * Sprawdza przed polaczeniem programu, czy baza PostgreSQL (glowna albo archiwum) istnieje na
 * serwerze, i zaklada ja, gdy jej brakuje. DaoUtils.checkPostgreSQLDatabaseExists wywoluje to
 * w Main przed DaoUtils.connectToDB i przy wyniku false program konczy sie (kreator,
 * DbNextChecker, wywoluje je przed swoim polaczeniem z baza glowna); na swiezej instalacji
 * archiwum nie istnieje jeszcze w tym miejscu (ZabusControler.checkArchiveConnection dochodzi do
 * glosu dopiero pozniej), wiec sprawdzenie musi je zalozyc. Baza zostaje pusta: tabele zaklada
 * pozniej Database.installDatabase przy pierwszym polaczeniu.
 */
public class PostgresqlChcker {

    private static final Logger logger = Log.getLogger();

    /** SQLState PostgreSQL "invalid_catalog_name": baza o tej nazwie nie istnieje. */
    private static final String DATABASE_NOT_EXISTS = "3D000";

    private static final String DATABASE_EXISTS_QUERY =
            "SELECT count(*) FROM pg_catalog.pg_database WHERE datname = ?";

    /**
     * Jak Database.createArchiveDatabasePostgresQuery: UTF8 i polskie sortowanie. TEMPLATE
     * template0, bo locale rozne od szablonu template1 jest dozwolone tylko z template0.
     */
    private static final String CREATE_DATABASE_PL =
            "CREATE DATABASE %s ENCODING = 'UTF8' LC_COLLATE = 'pl_PL.UTF-8' LC_CTYPE = 'pl_PL.UTF-8' TEMPLATE template0";

    /** Gdy serwer nie zna locale pl_PL.UTF-8: UTF8 z locale domyslnym serwera. */
    private static final String CREATE_DATABASE_DEFAULT =
            "CREATE DATABASE %s ENCODING = 'UTF8' TEMPLATE template0";

    /** Bazy, do ktorych mozna sie polaczyc, zeby zalozyc brakujaca baze. */
    private static final String[] MAINTENANCE_DATABASES = {"postgres", "template1"};

    private final String host;
    private final String user;
    private final String password;
    private final String database;
    private final boolean ssl;
    private final String applicationName;

    /**
     * @param host serwer z portem, jak w Database.createPostgreSQL (np. "localhost:5432")
     * @param database nazwa bazy dokladnie taka, jakiej uzywa polaczenie programu
     * @param applicationName nazwa aplikacji widoczna w pg_stat_activity; bez identyfikatora
     * instancji, bo polaczenia sprawdzenia sa zamykane od razu i DatabaseUtils.isDatabaseUsed nie
     * musi ich odrozniac
     */
    public PostgresqlChcker(String host, String user, String password, String database,
            boolean ssl, String applicationName) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.database = database;
        this.ssl = ssl;
        this.applicationName = applicationName;
    }

    /**
     * @return true, gdy baza istnieje albo zostala wlasnie zalozona; false, gdy serwer jest
     * niedostepny, logowanie sie nie udalo albo bazy nie da sie zalozyc (blad jest logowany)
     */
    public boolean check() {
        // user must be non-null because Properties rejects null values; a null password is
        // replaced by an empty one in open.
        if (host == null || user == null || database == null || database.isEmpty()) {
            logger.log(Level.WARNING, "Incomplete PostgreSQL settings for database {0}", database);
            return false;
        }
        // Najpierw zwykle polaczenie z baza: jesli sie uda, baza istnieje.
        try {
            // Only existence matters here, so the test connection is closed at once.
            open(database).close();
            return true;
        } catch (SQLException ex) {
            // Any other failure, such as an unreachable server or a bad login, returns false
            // without trying to create the database.
            if (!DATABASE_NOT_EXISTS.equals(ex.getSQLState())) {
                logger.log(Level.SEVERE, "Cannot connect to PostgreSQL database " + database, ex);
                return false;
            }
        }
        logger.log(Level.INFO, "PostgreSQL database {0} does not exist, creating it", database);
        SQLException last = null;
        // If postgres is missing or refuses the connection, template1 is tried; only the last
        // error is logged.
        for (String maintenance : MAINTENANCE_DATABASES) {
            try (Connection conn = open(maintenance)) {
                // The database may have appeared since the first test, e.g. created by another
                // process; then nothing is created.
                if (exists(conn)) {
                    return true;
                }
                // Quoted so the name is created exactly as the connection spells it, capitals
                // included; e.g. db"1 becomes "db""1".
                String name = quoteIdentifier(database);
                try (Statement st = conn.createStatement()) {
                    // CREATE DATABASE takes no bind parameters, so the quoted name is formatted
                    // into the text.
                    st.execute(String.format(CREATE_DATABASE_PL, name));
                } catch (SQLException ex) {
                    // Any failure falls back to the server's default locale; if the fallback also
                    // fails, the error goes to the outer catch and the next maintenance database
                    // is tried.
                    logger.log(Level.WARNING, "Cannot create database " + database
                            + " with pl_PL.UTF-8 collation, using the server default locale", ex);
                    try (Statement st = conn.createStatement()) {
                        st.execute(String.format(CREATE_DATABASE_DEFAULT, name));
                    }
                }
                // The result comes from pg_database, not from execute.
                return exists(conn);
            } catch (SQLException ex) {
                last = ex;
            }
        }
        logger.log(Level.SEVERE, "Cannot create PostgreSQL database " + database, last);
        return false;
    }

    private Connection open(String db) throws SQLException {
        DriverManager.registerDriver(new Driver());
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", password == null ? "" : password);
        if (ssl) {
            props.setProperty("ssl", "true");
        }
        props.setProperty("ApplicationName", applicationName);
        return DriverManager.getConnection("jdbc:postgresql://" + host + "/" + db, props);
    }

    private boolean exists(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(DATABASE_EXISTS_QUERY)) {
            ps.setString(1, database);
            try (ResultSet rs = ps.executeQuery()) {
                // datname is unique in pg_database, so the count is 0 or 1.
                return rs.next() && rs.getInt(1) == 1;
            }
        }
    }

    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
