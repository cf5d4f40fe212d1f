/*
 * Runs a delete of location rows older than a timestamp, as a Callable that returns Unit, through
 * a LocationDao's shared delete statement. The call acquires the statement, binds the timestamp,
 * executes it inside a database transaction, and releases the statement afterward whether or not
 * the delete succeeds.
 */
package app.locations.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Deletes the history records sent before the timestamp (mode 0).
public final class LocationCleanupTask implements Callable
{
    public final int mode;
    public final Object target;
    public final long timestamp;

    public LocationCleanupTask(final Object target, final int mode, final long timestamp) {
        this.mode = mode;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        final int mode = this.mode;
        final Object target = this.target;
        final long timestamp = this.timestamp;
        // The switch has only a default branch, so every mode value takes this path.
        switch (mode) {
            default: {
                final LocationDao locationDao = (LocationDao)target;
                final SupportSQLiteStatement acquire = ((SharedSQLiteStatement)locationDao.deleteOlderStatement).acquire();
                // The timestamp fills the first placeholder of whatever SQL the shared statement
                // holds.
                acquire.bindLong(1, timestamp);
                // The outer finally hands the acquired statement back to the shared holder even
                // when the transaction throws, so it can be acquired again.
                try {
                    ((RoomDatabase)((LocationDao)target).database).beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        ((RoomDatabase)((LocationDao)target).database).setTransactionSuccessful();
                        final Unit result = Unit.INSTANCE;
                        return result;
                    }
                    finally {
                        ((RoomDatabase)((LocationDao)target).database).endTransaction();
                    }
                }
                finally {
                    ((SharedSQLiteStatement)locationDao.deleteOlderStatement).release(acquire);
                }
            }
        }
    }
}
