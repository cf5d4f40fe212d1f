/*
 * Supplies the SQL for a reusable Room delete statement on my_locations, with the SQL chosen by
 * mode.
 */
package app.locations.db;

import androidx.room.SharedSQLiteStatement;

import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase;

public final class LocationDeleteStatement extends SharedSQLiteStatement
{
    public final int mode;

    public LocationDeleteStatement(final MyLocationsDatabase myLocationsDatabase, final int mode) {
        super(myLocationsDatabase);
        this.mode = mode;
    }

    @Override
    public final String createQuery() {
        // Mode 0 removes only rows whose sendTime is strictly below the bound value, so a row
        // stamped exactly at it stays. Every other mode clears the whole table and binds nothing.
        switch (this.mode) {
            default: {
                return "DELETE FROM my_locations";
            }
            case 0: {
                return "DELETE FROM my_locations WHERE sendTime < ?";
            }
        }
    }
}
