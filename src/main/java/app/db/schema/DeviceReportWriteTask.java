/*
 * Performs one write of a DeviceReportData through the DAO's Room adapters inside a transaction,
 * packaged as a Callable that returns Unit. Mode 0 inserts the report, and every other mode passes
 * it to the deletion adapter. Each branch marks the transaction successful only when the adapter
 * call returns without throwing.
 */
package app.db.schema;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.obnenor.mobile.data.local.db.DeviceReportData;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeviceReportWriteTask implements Callable<Unit> {
	public final DeviceReportDao_Impl dao;
	public final DeviceReportData report;
	public final int mode;

	public DeviceReportWriteTask(DeviceReportDao_Impl dao, DeviceReportData report, int mode) {
		this.mode = mode;
		this.dao = dao;
		this.report = report;
	}

	@Override
	public final Unit call() {
		return switch (mode) {
			case 0 -> {
				((RoomDatabase) dao.database).beginTransaction();
				try {
					((EntityInsertionAdapter) dao.insertAdapter).insert(report);
					((RoomDatabase) dao.database).setTransactionSuccessful();
					yield Unit.INSTANCE;
				} finally {
					((RoomDatabase) dao.database).endTransaction();
				}
			}
			// Every nonzero mode lands here and calls handle on deleteAdapter.
			default -> {
				((RoomDatabase) dao.database).beginTransaction();
				try {
					((EntityDeletionOrUpdateAdapter) dao.deleteAdapter).handle(report);
					((RoomDatabase) dao.database).setTransactionSuccessful();
					yield Unit.INSTANCE;
				} finally {
					((RoomDatabase) dao.database).endTransaction();
				}
			}
		};
	}
}
