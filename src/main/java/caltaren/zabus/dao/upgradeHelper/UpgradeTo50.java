/*
 * Adds an optional visit_purpose text column to appointment through one method per dialect, both
 * issuing the same statement; existing rows read the empty-string default rather than NULL.
 */
package caltaren.zabus.dao.upgradeHelper;

import caltaren.zabus.dao.Database;

import java.sql.SQLException;

public class UpgradeTo50 {

    private final Database instance;

    public UpgradeTo50(Database instance) {
        this.instance = instance;
    }
    
    public void upgradeAppointmentTableSqlite() throws SQLException {
            instance.getConnection().prepareStatement(
                    "ALTER TABLE appointment ADD COLUMN visit_purpose varchar(128) DEFAULT '';"
            ).executeUpdate();
    }

    public void upgradeAppointmentTablePostgres() throws SQLException {
        instance.getConnection().prepareStatement(
                "ALTER TABLE appointment ADD COLUMN visit_purpose varchar(128) DEFAULT '';"
        ).executeUpdate();
    }
}
