/*
 * Writes one LocationHistoryRecord through a LocationDao inside a transaction and returns Unit
 * after committing. Mode 0 inserts the record with the insertion adapter. Any other mode passes it
 * to the deletion-or-update adapter, and the SQL that adapter was built with decides whether the
 * row is deleted or updated. call delegates to execute in both of its cases.
 */
package app.locations.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.obnenor.mobile.data.local.db.LocationHistoryRecord;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Adds location record to the database
 * Deletes/updates the record in the database
 */
public final class LocationRecordTransaction implements Callable
{
    public final int mode;
    public final LocationDao dao;
    public final LocationHistoryRecord record;

    public LocationRecordTransaction(final LocationDao dao, final LocationHistoryRecord record, final int mode) {
        this.mode = mode;
        this.dao = dao;
        this.record = record;
    }

    public final Unit execute()
    {
        final int mode = this.mode;
        final LocationHistoryRecord record = this.record;
        final LocationDao dao = this.dao;
        switch (mode)
        {
            default:
            {
                final RoomDatabase roomDatabase = (RoomDatabase)dao.database;
                // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the change back.
                roomDatabase.beginTransaction();
                try
                {
                    ((EntityDeletionOrUpdateAdapter)dao.deleteOrUpdateAdapter).handle(record);
                    ((RoomDatabase)dao.database).setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally
                {
                    ((RoomDatabase)dao.database).endTransaction();
                }
            }
            case 0:
            {

                final RoomDatabase roomDatabase = (RoomDatabase)dao.database;
                // The insert follows the same pattern: it is committed only if insert returns
                // without throwing.
                roomDatabase.beginTransaction();
                try
                {
                    ((EntityInsertionAdapter)dao.insertAdapter).insert(record);
                    ((RoomDatabase)dao.database).setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally
                {
                    // End the transaction
                    ((RoomDatabase) dao.database).endTransaction();
                }
            }
        }
    }

    @Override
    public final Object call()
    {
        // Both cases call execute, which chooses the work by mode.
        switch (this.mode)
        {
            case 0:
                return execute();
            default:
                return execute();
        }
    }
}
