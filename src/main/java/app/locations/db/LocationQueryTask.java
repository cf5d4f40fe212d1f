package app.locations.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obnenor.mobile.data.local.db.LocationHistoryRecord;

import j2.k_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kotlin.Unit;

import m3.a2_2;
import m3.a4_2;
import m3.i_2;
import m3.j_2;
import m3.q1_2;
import m3.w3_2;
import m3.z1_2;

import p3.l_2;
import p3.v_2;

import installation.h_2;
import installation.o_2;
import installation.r_2;
import installation.u_2;

// Runs one of several queued tasks, chosen by mode.
public final class LocationQueryTask implements Callable
{
    public final int mode;
    public final Object target;
    public final Object argument;

    public LocationQueryTask(final int mode, final Object target, final Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Mode 6 and every mode that call() does not list end up here. Any mode other than 6 goes to
     * r_2.a, so the argument must then be a k_2.
     */
    public final v_2 flushCrashReports() {
        final int mode = this.mode;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (mode) {
            default: {
                return r_2.a((r_2)target, (k_2)argument);
            }
            case 6: {
                // The flag decides whether cached crash reports are deleted or sent.
                final boolean sendReports = (boolean)argument;
                o4.c logger;
                if (!sendReports) {
                    logger = o4.c.a;
                    logger.g("Deleting cached crash reports...");
                    final z3.e_2 reportsTask = (z3.e_2)target;
                    final h_2 reportFilter = o_2.r;
                    final o_2 controller = (o_2)reportsTask.q;
                    final Object parent = controller.g.b_2;
                    final File[] listFiles = ((File)parent).listFiles(reportFilter);
                    // Each delete result is ignored, so a file that cannot be removed stays
                    // without any error.
                    for (final File file : (List<File>)v4.b.f(listFiles)) {
                            file.delete();
                    }
                    // The three directories held by the file store are emptied as well, not just
                    // the filtered report files.
                    final v4.b fileStore = ((v4.a_2)((o_2)reportsTask.q).m.b_2).b_2;
                    v4.a_2.a(v4.b.f(((File)fileStore.d).listFiles()));
                    v4.a_2.a(v4.b.f(((File)fileStore.e).listFiles()));
                    v4.a_2.a(v4.b.f(((File)fileStore.f).listFiles()));
                    ((o_2)reportsTask.q).q.d(null);
                    return f4.b.N(null);
                }
                logger = o4.c.a;
                logger.c("Sending cached crash reports...", null);
                final boolean validToken = (boolean)argument;
                final z3.e_2 sendTask = (z3.e_2)target;
                final u_2 dataCollection = ((o_2)sendTask.q).b_2;
                if (!validToken) {
                    throw new IllegalStateException("An invalid data collection token was used.");
                }
                dataCollection.f.d(null);
                final Executor executor = (Executor)((o_2)sendTask.q).e.a;
                // Continues on the controller's executor with a new z3.e_2 in mode 7 that wraps
                // this task.
                return ((l_2)sendTask.r).j(executor, new z3.e_2(this, executor, 7));
            }
        }
    }

    /**
     * In mode 0 the Room query is released when this object is finalized, instead of calling
     * super.finalize(). Other modes defer to the superclass.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.mode) {
            default: {
                super.finalize();
                return;
            }
            case 0: {
                // After release the query goes back to Room's pool and must not be used again.
                final RoomSQLiteQuery roomSQLiteQuery = (RoomSQLiteQuery)this.argument;
                roomSQLiteQuery.release();
                break;
            }
        }
    }

    /**
     * Mode 0 reads location records, 1 inserts a list, 2 to 4 serve analytics, 5 runs a Runnable
     * and 7 calls o_2.a. Mode 6 and any other mode go to flushCrashReports.
     */
    @Override
    public final Object call() {
        final int mode = this.mode;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (mode) {
            default: {
                return this.flushCrashReports();
            }
            case 7: {
                final o_2 installationHandler = (o_2)target;
                // The string argument is passed along with Boolean.FALSE.
                o_2.a(installationHandler, (String)argument, Boolean.FALSE);
                return null;
            }
            case 5: {
                final Runnable runnable = (Runnable)argument;
                runnable.run();
                return null;
            }
            case 6: {
                return this.flushCrashReports();
            }
            case 4: {
                final a4_2 analyticsCore = (a4_2)target;
                final w3_2 analyticsRequest = (w3_2)argument;
                final String appId = analyticsRequest.p;
                f4.b.v(appId);
                final a2_2 consentSettings = analyticsCore.D(appId);
                String appInstanceId = null;
                // Both the stored consent for this app and the consent carried by the request must
                // allow analytics storage. Otherwise null is returned and the denial is logged.
                if (consentSettings.i(z1_2.ANALYTICS_STORAGE) && a2_2.d(100, analyticsRequest.K).i(z1_2.ANALYTICS_STORAGE)) {
                    appInstanceId = analyticsCore.f(analyticsRequest).g();
                }
                else {
                    analyticsCore.zzj().C.d("Analytics storage consent denied. Returning null app instance id");
                }
                return appInstanceId;
            }
            case 3: {
                final q1_2 analyticsHost = (q1_2)target;
                analyticsHost.b_2.W();
                final j_2 storage = analyticsHost.b_2.r;
                a4_2.u(storage);
                return storage.q0((String)argument);
            }
            case 2: {
                final q1_2 analyticsHost2 = (q1_2)target;
                analyticsHost2.b_2.W();
                return new i_2(analyticsHost2.b_2.b(((w3_2)argument).p));
            }
            case 1: {
                final LocationDao locationDao = (LocationDao)target;
                final RoomDatabase roomDatabase = (RoomDatabase)locationDao.database;
                // The whole list is inserted in one transaction, so if any record fails, none of
                // them are written.
                roomDatabase.beginTransaction();
                try {
                    ((EntityInsertionAdapter)((LocationDao)target).insertAdapter).insert((ArrayList)argument);
                    ((RoomDatabase)((LocationDao)target).database).setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    final RoomDatabase roomDatabase2 = (RoomDatabase)locationDao.database;
                    roomDatabase2.endTransaction();
                }
            }
            case 0: {
                // The cursor is closed in the finally below. The query itself is released only in
                // finalize().
                final Cursor query = DBUtil.query((RoomDatabase)((LocationDao)target).database, (RoomSQLiteQuery)argument, false, null);
                try {
                    // Column indexes are looked up once, before the loop. A missing column throws
                    // IllegalArgumentException.
                    final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "carrierName");
                    final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sendTime");
                    final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "gpsTime");
                    final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
                    final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
                    final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "batteryLevel");
                    final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "address");
                    final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "gpsAccuracy");
                    final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "sos");
                    final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "manualAddress");
                    final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "manualLat");
                    final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "manualLon");
                    final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timedCheckInStatus");
                    final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "locationHistoryRecordId");
                    // Presized to the row count, so an empty result gives an empty list, never
                    // null.
                    final ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Each nullable column is checked with isNull first, because a typed
                        // getter would turn NULL into a number.
                        final String carrierName = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        final Long sendTime = query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2));
                        final Long gpsTime = query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3));
                        final Double latitude = query.isNull(columnIndexOrThrow4) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow4));
                        final Double longitude = query.isNull(columnIndexOrThrow5) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow5));
                        final Float batteryLevel = query.isNull(columnIndexOrThrow6) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow6));
                        final String address = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        final Float gpsAccuracy = query.isNull(columnIndexOrThrow8) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow8));
                        Integer sosValue;
                        if (query.isNull(columnIndexOrThrow9)) {
                            sosValue = null;
                        }
                        else {
                            sosValue = query.getInt(columnIndexOrThrow9);
                        }
                        Boolean sos = null;
                        if (sosValue != null) {
                            // The INTEGER column maps 0 to false and any other value to true, and
                            // NULL stays null.
                            sos = (sosValue != 0);
                        }
                        final String manualAddress = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                        final Double manualLat = query.isNull(columnIndexOrThrow11) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow11));
                        final Double manualLon = query.isNull(columnIndexOrThrow12) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow12));
                        String timedCheckInStatus;
                        if (query.isNull(columnIndexOrThrow13)) {
                            timedCheckInStatus = null;
                        }
                        else {
                            timedCheckInStatus = query.getString(columnIndexOrThrow13);
                        }
                        final LocationHistoryRecord locationHistoryRecord = new LocationHistoryRecord(carrierName, sendTime, gpsTime, latitude, longitude, batteryLevel, address, gpsAccuracy, sos, manualAddress, manualLat, manualLon, timedCheckInStatus);
                        // The id is the NOT NULL primary key, so it is read without an isNull
                        // check and set after construction.
                        locationHistoryRecord.setLocationHistoryRecordId(query.getInt(columnIndexOrThrow14));
                        list.add(locationHistoryRecord);
                    }
                    return list;
                }
                finally {
                    query.close();
                }
            }
        }
    }
}
