/*
 * Trims the device_report table inside a Room transaction, packaged as a Callable that returns
 * Unit. It borrows the DAO's shared statement, which was built with mode 1 and so keeps only the
 * newest rows, binds the value to it, executes it and hands the statement back.
 */
package app.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteByIdTask implements Callable<Unit> {
	public final int id;
	public final DeviceReportDao_Impl dao;

	public DeleteByIdTask(DeviceReportDao_Impl dao, int id) {
		this.dao = dao;
		this.id = id;
	}

	@Override
	public final Unit call() {
		// The only placeholder is the LIMIT in the mode 1 query, so id sets how many rows with the
		// highest ids survive. With id 50 and 60 stored rows, the 10 rows with the lowest ids are
		// deleted.
		SupportSQLiteStatement supportSQLiteStatement = ((SharedSQLiteStatement) dao.deleteByIdStatement).acquire();
		supportSQLiteStatement.bindLong(1, id);
		// The outer try releases the shared statement even when the transaction throws, so a later
		// caller can acquire it again.
		try {
            ((RoomDatabase) dao.database).beginTransaction();
            try {
				supportSQLiteStatement.executeUpdateDelete();
				((RoomDatabase) dao.database).setTransactionSuccessful();
				return Unit.INSTANCE;
			} finally {
				((RoomDatabase) dao.database).endTransaction();
			}
		} finally {
			((SharedSQLiteStatement) dao.deleteByIdStatement).release(supportSQLiteStatement);
		}
	}
}
