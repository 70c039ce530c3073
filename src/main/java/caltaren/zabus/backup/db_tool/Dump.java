/*
 * Connects to a PostgreSQL server over JDBC and builds one SQL script, as a string, that recreates
 * the connecting role, the database, its sequences, the base tables of schema public with their
 * primary-key and unique constraints, their rows, and finally their foreign keys. getCreate drives
 * the order: role and database first, then sequences, table definitions with owner statements,
 * COPY data blocks, and ALTER TABLE foreign-key statements last, so rows are loaded before any
 * reference between tables is enforced. The constructor must run first, because it opens the
 * shared connection and reads the server version that getSequences needs. Several prepared
 * statements are created on first use, kept in fields and rebound per table; closeConnection ends
 * the session.
 */
package caltaren.zabus.backup.db_tool;

import caltaren.zabus.backup.db_tool.utils.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.postgresql.Driver;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;

public class Dump {

    /**
     * The single session every query runs on; opened by the constructor and closed only by
     * closeConnection.
     */
    private Connection conn = null;
    /**
     * The %s is filled with "Count(*)" to size the result array, or with '*' to list rows; LIKE
     * 'public' has no wildcard, so it matches only the schema named public.
     */
    String GET_TABLES_SQL = "SELECT %s FROM INFORMATION_SCHEMA.Tables WHERE table_schema LIKE 'public' AND table_type = 'BASE TABLE'";
    /**
     * No schema filter here, so every sequence visible through information_schema is dumped, not
     * just those in public.
     */
    String GET_SEQENCES_SQL = "SELECT %s FROM INFORMATION_SCHEMA.sequences ";
    String GET_COLUMS_SQL = "SELECT * FROM INFORMATION_SCHEMA.Columns WHERE table_name = ? ORDER BY ordinal_position ASC ";
    /**
     * Parameters are a table name pattern and a column name; the query matches primary-key or
     * unique constraints that cover that column.
     */
    private String GET_COLUMN_CONSTRAINT_SQL = "SELECT tc.*, ccu.column_name FROM INFORMATION_SCHEMA.table_constraints AS tc LEFT JOIN INFORMATION_SCHEMA.constraint_column_usage AS ccu ON (tc.constraint_name = ccu.constraint_name) WHERE tc.table_name = ccu.table_name AND tc.table_name LIKE ? AND ccu.column_name = ? AND (tc.constraint_type = 'PRIMARY KEY' OR tc.constraint_type = 'UNIQUE')";
    private String GET_FK_SQL = "SELECT tc.* FROM INFORMATION_SCHEMA.table_constraints AS tc WHERE tc.table_name LIKE ? AND tc.constraint_type = 'FOREIGN KEY'";
    /**
     * Ascending order on constraint_type puts 'PRIMARY KEY' before 'UNIQUE', so the primary key
     * clause is written first in CREATE TABLE.
     */
    private String GET_PU_SQL = "SELECT tc.* FROM INFORMATION_SCHEMA.table_constraints AS tc WHERE tc.table_name = ? AND (tc.constraint_type = 'PRIMARY KEY' OR tc.constraint_type = 'UNIQUE') ORDER BY tc.constraint_type ASC";

    /**
     * Pairs each foreign-key column with its referenced column by matching
     * kcu_ref.ordinal_position to kcu.position_in_unique_constraint, so in a two-column key the
     * first local column lines up with the first referenced key column; results are ordered by the
     * local column position.
     */
    private String GET_FK_KEY_USAGE_SQL = "SELECT kcu.*, ccu.column_name ref_column_name, ccu.table_name ref_table_name FROM INFORMATION_SCHEMA.key_column_usage kcu LEFT JOIN INFORMATION_SCHEMA.constraint_column_usage ccu ON (kcu.constraint_name = ccu.constraint_name ) LEFT JOIN INFORMATION_SCHEMA.key_column_usage kcu_ref ON (kcu_ref.table_name = ccu.table_name) LEFT JOIN INFORMATION_SCHEMA.table_constraints ref_tc ON (ref_tc.constraint_name = kcu_ref.constraint_name AND ref_tc.table_name = kcu_ref.table_name) WHERE kcu.table_name LIKE ? AND kcu.constraint_name = ? AND kcu_ref.column_name = ccu.column_name AND kcu_ref.ordinal_position = kcu.position_in_unique_constraint AND ( ref_tc.constraint_type = 'UNIQUE' OR ref_tc.constraint_type = 'PRIMARY KEY')ORDER BY ordinal_position ASC";
    private String GET_PU_KEY_USAGE_SQL = "SELECT kcu.*"
            + "FROM INFORMATION_SCHEMA.key_column_usage kcu "
            + "WHERE kcu.table_name LIKE ? AND kcu.constraint_name = ? "
            + "ORDER BY ordinal_position ASC";
    
    /**
     * LIKE with a plain name acts as equality, and LIMIT 1 keeps only one row if a pattern
     * character matches several roles.
     */
    private String GET_ROLE_SQL = "SELECT pg_catalog.pg_roles.* FROM pg_catalog.pg_roles WHERE rolname LIKE ? LIMIT 1;";
    /**
     * Joins the owner role name, the encoding name from pg_encoding_to_char and the tablespace
     * name, so the CREATE DATABASE clauses can be built from one row.
     */
    private String GET_DATABESE_SQL = "SELECT pg_database.*, pg_encoding_to_char(encoding) as enctxt, pg_roles.rolname, pg_tablespace.spcname as dattablespacetxt FROM pg_database JOIN pg_roles ON pg_database.datdba = pg_roles.oid JOIN pg_tablespace ON pg_tablespace.oid = pg_database.dattablespace WHERE datname LIKE ? LIMIT 1";

    /**
     * The sequence name is formatted straight into FROM; the aliases copy the column labels of
     * information_schema.sequences, so getSequences reads either result the same way.
     */
    private String GET_OLD_SEQUENCE_SQL = "SELECT last_value as start_value, increment_by as increment, min_value as minimum_value, max_value as maximum_value, case when is_cycled then 'YES' else 'NO' end as cycle_option FROM %s;";

    private String GET_OWNER = "SELECT a.rolname FROM pg_class c LEFT JOIN pg_authid a ON c.relowner = a.oid WHERE c.relname = ?";
    /**
     * Created on first use by their methods and rebound with setString on each call, so one
     * statement serves every table.
     */
    private PreparedStatement stmtColumnConstraint = null;
    private PreparedStatement stmtFKConstraint = null;
    private PreparedStatement stmtFKColsConstraint = null;
    private PreparedStatement stmtPUConstraint = null;
    private PreparedStatement stmtPUColsConstraint = null;
    private PreparedStatement stmtGetOwner = null;

    private String dbUser = "";
    private String dbPass = "";
    private String dbName = "";
    /**
     * Filled from the connection metadata; getSequences compares them against 9.1.
     */
    private int majorVersion = 0;
    private double minorVersion = 0;

    /**
     * Registers the PgJDBC driver, connects with user, password, optional ssl and ApplicationName
     * properties, records the server version, then forces UTF8 as the session client encoding.
     */
    public Dump(String host, String user, String password, String db_name, boolean ssl, String appName) {
        dbUser = user;
        dbPass = password;
        dbName = db_name;
        try {
            DriverManager.registerDriver(new Driver());
            Properties prop = new Properties();
            prop.setProperty("user", user);
            prop.setProperty("password", password);
            if (ssl) {
                prop.setProperty("ssl", "true");
            }
            prop.setProperty("ApplicationName", appName);
            conn = DriverManager.getConnection("jdbc:postgresql://" + host + "/" + db_name, prop);
            DatabaseMetaData dbmd = conn.getMetaData();
            majorVersion = dbmd.getDatabaseMajorVersion();
            minorVersion = dbmd.getDatabaseMinorVersion();
            // set encoding
            PreparedStatement enc = conn.prepareStatement("SET client_encoding='UTF8'");
            enc.execute();
        } catch (SQLException ex) {
            Logger.getLogger(Dump.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void showClientEncoding() {
        try {
            PreparedStatement roleStm = conn.prepareStatement("SHOW client_encoding;");
            roleStm.execute();
            ResultSet rs = roleStm.getResultSet();
            if (rs.next()) {
                try {
                    System.out.println("Encoding: " + rs.getString(1));
                } catch (SQLException ex) {
                    Logger.getLogger(Dump.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(Dump.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each section is appended in restore order; foreign keys come last so the COPY blocks can
     * load tables in any order without failing reference checks.
     */
    public String getCreate() throws SQLException {
        String ret = "";

        ret += getCreateForRole(dbUser, dbPass);
        ret += getCreateForDatabase(dbName);
        // Raising client_min_messages to warning hides the notices PostgreSQL prints when primary
        // key and unique constraints create their indexes on restore.
        ret += "\n--avoiding notices from creating indexes\n"
                + "set client_min_messages='warning';\n\n";
        ret += "SET client_encoding = 'UTF8';\n\n";
        String[] tables = getTables();
        String[] sequences = getSequences();
        
        ret += "-- Sequences dump\n";
        for(int i=0; i<sequences.length; i++){
            ret += sequences[i] + "\n";
        }
        
        ret += "\n\n-- Tables dump\n";
        for(int i=0; i<tables.length; i++){
            ret += getTableSQL(tables[i]);
            ret += tableOwner(tables[i]);
        }
        ret += "\n\n-- Tables data dump\n";
        for (int i = 0; i < tables.length; i++) {
            ret += getTableData(tables[i]);
        }
        ret += "\n\n-- Foreign keys dump\n";
        for (int i = 0; i < tables.length; i++) {
            ret += tableForeignKeysConstrains(tables[i]);
        }
        return ret;
    }

    /**
     * If the role is not found, only the header and a lone ";" are produced. The password is
     * inlined as a string literal, with its apostrophes doubled.
     */
    private String getCreateForRole(String dbUser, String passString) 
            throws SQLException {
        String ret = "--Create role\n";

        PreparedStatement roleStm = conn.prepareStatement(GET_ROLE_SQL);
        roleStm.setString(1, dbUser);
        roleStm.execute();
        ResultSet rs = roleStm.getResultSet();
        if (rs.next()) {
            ret += "CREATE ROLE " + dbUser;

            // LOGIN or NOLOGIN stays on the CREATE ROLE line; the PASSWORD and remaining options
            // follow on later lines of the same statement.
            ret += (rs.getBoolean("rolcanlogin") ? " LOGIN" : " NOLOGIN") + "\n";
            ret += "PASSWORD '" + passString.replace("'", "''") + "'\n";
            ret += (rs.getBoolean("rolsuper") ? " SUPERUSER" : " NOSUPERUSER");
            ret += (rs.getBoolean("rolinherit") ? " INHERIT" : " NOINHERIT");
            ret += (rs.getBoolean("rolcreatedb") ? " CREATEDB" : " NOCREATEDB");
            ret += (rs.getBoolean("rolcreaterole") ? " CREATEROLE" : " NOCREATEROLE");
        }
        ret += ";\n\n";
        return ret;
    }

    /**
     * A role or database whose row is not found yields only the header and a lone ";".
     */
    private String getCreateForDatabase(String dbName) throws SQLException {
        String ret = "--Create database\n";
        PreparedStatement roleStm = conn.prepareStatement(GET_DATABESE_SQL);
        roleStm.setString(1, dbName);
        roleStm.execute();
        ResultSet rs = roleStm.getResultSet();
        if (rs.next()) {
            ret += "CREATE DATABASE " + dbName + "\n";
            ret += "\tWITH OWNER = " + rs.getString("rolname") + "\n";

            //charsets can have any encoding.. so mabe use hash?
            ret += "\t\tENCODING = '" + rs.getString("enctxt") + "'\n";

            ret += "\t\tTABLESPACE = " + rs.getString("dattablespacetxt") + "\n";
            ret += "\t\tLC_COLLATE = '" + rs.getString("datcollate") + "'\n";
            ret += "\t\tLC_CTYPE = '" + rs.getString("datctype") + "'\n";
            ret += "\t\tCONNECTION LIMIT = " + rs.getInt("datconnlimit") + "\n";
        }
        ret += ";\n\n";
        // \c is a psql meta-command, so the script is meant for psql, and every later statement
        // runs inside the newly created database.
        ret += "\\c " + dbName + ";\n\n";
        return ret;
    }

    /**
     * Counts the sequences first to size the array, then builds one CREATE SEQUENCE with setval
     * and owner statement per row.
     */
    private String[] getSequences() throws SQLException {
        PreparedStatement countStm = conn.prepareStatement(String.format(GET_SEQENCES_SQL, "Count(*)"));
        countStm.execute();
        ResultSet rs = countStm.getResultSet();
        int rowCount = 0;
        if (rs.next()) {
             rowCount = rs.getInt(1);
        }
        PreparedStatement tables = conn.prepareStatement(String.format(GET_SEQENCES_SQL, '*'));
        tables.execute();
        rs = tables.getResultSet();
        String[] ret = new String[rowCount];
        int i = 0;
        ResultSet rs2 = null;
        while (rs.next()) {

            // from 9.1 on, information_schema.sequences has the sequence parameters; older servers need the sequence itself
            if(majorVersion > 9 || (majorVersion == 9 && minorVersion >= 1)){
                rs2 = rs;
            } else {
                rs2 = getSequenceResultSet(rs.getString("sequence_name"));
                // The per-sequence result set must be advanced before reading; a sequence that
                // returns no row is skipped.
                if(! rs2.next()){
                    continue;
                }
            }
            
            String tmp = "CREATE SEQUENCE " + Utils.fmtId(rs.getString("sequence_name")) + "\n";
            tmp += "\tINCREMENT " + rs2.getString("increment") + "\n" ;
            tmp += "\tMINVALUE " + rs2.getString("minimum_value") + "\n" ;
            tmp += "\tMAXVALUE " + rs2.getString("maximum_value") + "\n" ;
            tmp += "\tSTART " + rs2.getString("start_value") + "\n" ;
            // CACHE is always written as 1, whatever the source sequence uses.
            tmp += "\tCACHE 1\n" ;
            if(rs2.getString("cycle_option").contains("YES")){
                tmp += "\tCYCLE\n";
            }
            tmp += ";\n";
            // START is only the creation value; setval afterwards restores the current position of
            // the sequence.
            tmp += getSequenceSetval(rs.getString("sequence_name"));
            tmp += tableOwner(rs.getString("sequence_name"));
            ret[i] = tmp;
            i++;
        }
        return ret;
    }
            
    /**
     * Counts tables first so the returned array has exactly one slot per listed table name.
     */
    private String[] getTables() throws SQLException {
        PreparedStatement countStm = conn.prepareStatement(String.format(GET_TABLES_SQL, "Count(*)"));
        countStm.execute();
        ResultSet rs = countStm.getResultSet();
        int rowCount = 0;
        if (rs.next()) {
             rowCount = rs.getInt(1);
        }
        PreparedStatement tables = conn.prepareStatement(String.format(GET_TABLES_SQL, '*'));
        tables.execute();
        rs = tables.getResultSet();
        String[] ret = new String[rowCount];
        int i = 0;
        while (rs.next()) {
            ret[i] = rs.getString("table_name");
            i++;
        }
        return ret;
    }

    /**
     * Columns arrive in ordinal_position order with a comma between each; constraint clauses are
     * appended after them, each with its own leading comma.
     */
    private String getTableSQL(String tableName) throws SQLException {
        PreparedStatement columns = conn.prepareStatement(GET_COLUMS_SQL);
        columns.setString(1, tableName);
        columns.execute();
        ResultSet rs = columns.getResultSet();
        String ret = "CREATE TABLE " + Utils.fmtId(tableName) + "\n(\n";
        boolean first = true;
        while (rs.next()) {
            if (!first) {
                ret += ",\n";
            }
            ret += parseColumn(rs);
            first = false;
        }
        ret += getTableConstrains(tableName);
        ret += "\n);\n";
        return ret;
    }

    /**
     * Streams the table out with COPY TO STDOUT into memory and wraps it as a COPY FROM stdin
     * block, ended by the \. line that closes copy data in psql; both sides use '|' as delimiter,
     * so they must stay alike.
     */
    private String getTableData(String tableName) throws SQLException {
        String ret = "COPY " + Utils.fmtId(tableName) + " FROM stdin WITH DELIMITER '|';\n";
	// The cast needs conn to be a PgJDBC connection, which the constructor's driver URL provides.
	CopyManager cm = new CopyManager((BaseConnection) conn);
        StringWriter out = new StringWriter();
        try {
            cm.copyOut("COPY " + Utils.fmtId(tableName) + " TO STDOUT WITH DELIMITER '|'", out);
        } catch (IOException ex) {
            Logger.getLogger(Dump.class.getName()).log(Level.SEVERE, null, ex);
        }
        ret += out.toString();
        ret += "\\.\n";
        return ret;
    }

    /**
     * Builds one column line: quoted name, type with length, default, then NOT NULL when needed.
     */
    private String parseColumn(ResultSet rs) throws SQLException {
        String ret = "\t";
        ret += Utils.fmtId(rs.getString("column_name"));
        ret += " " + columnDataType(rs.getString("data_type"), rs.getInt("character_maximum_length"));
        ret += columnDefault(rs.getString("column_default"), rs.getString("is_nullable"));
        ret += colunIsNull(rs.getString("is_nullable"));
        return ret;
    }

    private String colunIsNull(String s) {
        if("NO".equals(s)){
            return " NOT NULL";
        }
        return "";
    }

    /**
     * Example: ("character varying", 20) gives varchar(20); ("character", 1) gives character(1);
     * ("integer", 0) gives integer, since getInt returns 0 for a NULL length.
     */
    private String columnDataType(String string, int aInt) {
        if(string.contentEquals("character varying")){
            return aInt > 0 ? "varchar(" + aInt + ")" : "varchar";
        }
        if(aInt > 0){
            return string + "(" + aInt + ")";
        }
        return string;
    }

    /**
     * Only sequence defaults are kept: "nextval('a_id_seq'::regclass)" becomes " DEFAULT
     * nextval('a_id_seq')"; any other default is left out, and a nullable column with no default
     * gets " DEFAULT NULL".
     */
    private String columnDefault(String def, String isNull) {
        String ret = "";
        if(def != null && def.contains("nextval")){
            ret += " DEFAULT " + def.replace("::regclass", "");
        } else if (isNull.contains("YES") && def == null) {
            ret += " DEFAULT NULL";
        }
        return ret;        
    }

    /**
     * Emits each primary key or unique constraint as ",\n\tCONSTRAINT name TYPE (cols)", skipping
     * one whose column list comes back empty.
     */
    private String getTableConstrains(String tableName) throws SQLException {
        String ret = "";
        if(stmtPUConstraint == null){
            stmtPUConstraint = conn.prepareStatement(GET_PU_SQL);
        }
        stmtPUConstraint.setString(1, tableName);
        stmtPUConstraint.execute();
        ResultSet rs = stmtPUConstraint.getResultSet();
        while (rs.next()) {
            String table_name = rs.getString("table_name");
            String constraint_name = rs.getString("constraint_name");
            String constraint_type = rs.getString("constraint_type");
            String tmp = getColumnsForConstraint(table_name, constraint_name);
            if(tmp.trim().length() > 0){
                    ret += String.format(",\n\tCONSTRAINT %s %s (%s)", Utils.fmtId(constraint_name), constraint_type, tmp);
            }
        }
        return ret;
    }
    

    private String tableForeignKeysConstrains(String tableName) throws SQLException {
        if(stmtFKConstraint == null){
            stmtFKConstraint = conn.prepareStatement(GET_FK_SQL);
        }
        stmtFKConstraint.setString(1, tableName);
        stmtFKConstraint.execute();
        ResultSet rs = stmtFKConstraint.getResultSet();
        String ret = "";
        while (rs.next()) {
            String table_name = rs.getString("table_name");
            String constraint_name = rs.getString("constraint_name");
            // The template is filled in two stages: table and constraint names now, with "%s"
            // passed back in so three placeholders remain, giving "ALTER TABLE ONLY orders ADD
            // CONSTRAINT fk FOREIGN KEY (%s) REFERENCES %s(%s);" for getColumnsForFK.
            String tmp = String.format(SQL.ALTER_FOREIGN_KEY_TEMPLATE, Utils.fmtId(table_name), Utils.fmtId(constraint_name), "%s", "%s", "%s") + "\n";
            ret += getColumnsForFK(tmp, table_name, constraint_name);
        }
        return ret;
    }

    /**
     * Builds parallel, comma-separated local and referenced column lists; the referenced table
     * name is taken from the last row read.
     */
    private String getColumnsForFK(String sql, String table_name, String constraint_name) throws SQLException {
        if(stmtFKColsConstraint == null){
            stmtFKColsConstraint = conn.prepareStatement(GET_FK_KEY_USAGE_SQL);
        }
        String baseColumns = "";
        String refColumns = "";
        String tableName = "";
        stmtFKColsConstraint.setString(1, table_name);
        stmtFKColsConstraint.setString(2, constraint_name);
        stmtFKColsConstraint.execute();
        ResultSet rs = stmtFKColsConstraint.getResultSet();
        boolean first = true;
        while (rs.next()) {           
            if(!first){
                baseColumns += ", ";
                refColumns += ", ";                
            }
            baseColumns += Utils.fmtId(rs.getString("column_name"));
            refColumns += Utils.fmtId(rs.getString("ref_column_name"));
            tableName = Utils.fmtId(rs.getString("ref_table_name"));
            first = false;
        }
        return String.format(sql, baseColumns, tableName, refColumns);
    }

    /**
     * Returns the key's columns in ordinal order, joined by ", "; with no rows it returns an empty
     * string.
     */
    private String getColumnsForConstraint(String table_name, String constraint_name) throws SQLException {
        if(stmtPUColsConstraint == null){
            stmtPUColsConstraint = conn.prepareStatement(GET_PU_KEY_USAGE_SQL);
        }
        String baseColumns = "";
        stmtPUColsConstraint.setString(1, table_name);
        stmtPUColsConstraint.setString(2, constraint_name);
        stmtPUColsConstraint.execute();
        ResultSet rs = stmtPUColsConstraint.getResultSet();
        boolean first = true;
        while (rs.next()) {           
            if(!first){
                baseColumns += ", ";
            }
            baseColumns += Utils.fmtId(rs.getString("column_name"));
            first = false;
        }
        return baseColumns;
    }

    /**
     * The owner written is always the connecting user dbUser, unquoted; sequences get the same
     * ALTER TABLE form.
     */
    private String tableOwner(String tableName) throws SQLException {
        String ret = "";
        if(stmtGetOwner == null){
            
        }
        ret += "ALTER TABLE " + Utils.fmtId(tableName) + " OWNER TO " + dbUser + "; \n";
        return ret;
    }

    /**
     * Reads last_value and is_called straight from the sequence relation; with is_called false,
     * the next nextval returns last_value itself instead of advancing past it.
     */
    private String getSequenceSetval(String name) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT last_value, is_called FROM " + Utils.fmtId(name));
                ResultSet rs = stmt.executeQuery()) {
            if (!rs.next()) {
                return "";
            }
            // The quoted identifier is placed inside a string literal, so its apostrophes are
            // doubled.
            return "SELECT pg_catalog.setval('" + Utils.fmtId(name).replace("'", "''") + "', "
                    + rs.getString("last_value") + ", " + rs.getBoolean("is_called") + ");\n";
        }
    }

    /**
     * Used only for servers older than 9.1, where information_schema.sequences lacks the
     * parameters.
     */
    private ResultSet getSequenceResultSet(String name) throws SQLException {
        PreparedStatement stmtSequenceLastValue = conn.prepareStatement(String.format(GET_OLD_SEQUENCE_SQL, name));
        stmtSequenceLastValue.execute();
        ResultSet rs = stmtSequenceLastValue.getResultSet();
        return rs;
    }

    public void closeConnection() {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException ex) {
                Logger.getLogger("caltaren").log(Level.SEVERE, null, ex);
            }
        }
    }
}
