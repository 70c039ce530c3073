package caltaren.zabus.paradox;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Lazily created singleton holding the JDBC connection (Paradox driver) to the folder with the
 * Paradox tables (Patients.DB, Visits.DB) that the import reads; getInstance is not synchronized.
 */
public class PrxDatabase
{
    private static final String DRIVER = "com.googlecode.paradox.Driver";
    /**
     * The folder of the Paradox tables, beside the files PrxImportApp and PrxXmlReader use.
     */
    private static final String PARADOX_FOLDER = "C:\\medilum";

    /**
     * A table written as its file name (Patients.DB). The driver reads NAME.DB as schema NAME,
     * table DB, so such names are quoted before the statement is prepared, which makes the driver
     * read them as one table name.
     */
    private static final Pattern TABLE_FILE_NAME = Pattern.compile("(?<![\"\\w.])(\\w+\\.[Dd][Bb])(?![\"\\w])");

    private static PrxDatabase instance = null;
    private Connection conn = null;

    private PrxDatabase()
    {
    }

    public static PrxDatabase getInstance()
    {
        if(instance == null)
            instance = new PrxDatabase();

        return instance;
    }

    /**
     * Opens the connection; a failure is logged and leaves getConnection returning null.
     */
    public void makeConnection()
    {
        try
        {
            // Loading the class registers the driver with DriverManager before the connection is
            // requested.
            Class.forName(DRIVER);
            // The URL is "jdbc:paradox:" followed by the absolute path of the folder.
            final Connection driverConn = DriverManager.getConnection("jdbc:paradox:" + new File(PARADOX_FOLDER).getAbsolutePath());
            conn = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                    new Class<?>[] { Connection.class }, new InvocationHandler()
            {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    // Only prepare* calls whose first argument is the SQL text are rewritten;
                    // other calls, including createStatement and execute, reach the driver
                    // unchanged. For example, SELECT * FROM Patients.DB becomes SELECT * FROM
                    // "Patients.DB". The lookarounds leave an already quoted name or a dotted
                    // prefix like x.Patients.DB as it is.
                    if(method.getName().startsWith("prepare") && args != null && args.length > 0
                            && args[0] instanceof String)
                    {
                        args[0] = TABLE_FILE_NAME.matcher((String) args[0]).replaceAll("\"$1\"");
                    }
                    try
                    {
                        // Every call runs on the driver connection, so close, commit and metadata
                        // calls act on it directly.
                        return method.invoke(driverConn, args);
                    }
                    catch (InvocationTargetException ex)
                    {
                        // The driver's own exception is rethrown. Throwing the reflection wrapper
                        // from a proxy would surface as an UndeclaredThrowableException instead of
                        // an SQLException.
                        throw ex.getCause();
                    }
                }
            });
        }
        catch (ClassNotFoundException ex)
        {
            Logger.getLogger(PrxDatabase.class.getName()).log(Level.SEVERE, "Brak sterownika Paradox", ex);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(PrxDatabase.class.getName()).log(Level.SEVERE, "Błąd połączenia z bazą Paradox " + PARADOX_FOLDER, ex);
        }
    }

    public Connection getConnection()
    {
        return conn;
    }
}
