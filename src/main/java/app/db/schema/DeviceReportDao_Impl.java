package app.db.schema;

import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase;
import com.google.android.gms.internal.measurement.u7_2;

import transport.encoding.p_2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import l4.t_2;
import l4.u_2;

import s4.q_2;

import maps.loader.j0_2;
import maps.loader.n0_2;
import maps.loader.t1_2;
import maps.loader.u1_2;

/**
 * The fields are untyped and change meaning by role: Room DAO, dependency container, or builder.
 * Each method casts them differently, so one instance must serve a single role.
 */
public final class DeviceReportDao_Impl implements l4.c {
    public Object reportingDefaults;
    public Object database;
    public Object insertAdapter;
    public Object deleteAdapter;
    public Object updateAdapter;
    public Object deleteReportsStatement;
    public Object deleteByIdStatement;

    public DeviceReportDao_Impl(String str, v4.b store, h2.a_2 worker) {
        // Container role: f3.b and the worker are kept for deleteRecordsFor.
        this.deleteAdapter = new f3.b(this, false);
        this.updateAdapter = new f3.b(this, true);
        this.deleteReportsStatement = new s4.p_2();
        this.deleteByIdStatement = new AtomicMarkableReference((Object) null, false);
        this.reportingDefaults = str;
        this.database = new s4.h_2(store);
        this.insertAdapter = worker;
    }

    /**
     * Room role: the adapters and statements all share the one database.
     */
    public DeviceReportDao_Impl(DeviceReportDatabase deviceReportDatabase) {
        this.reportingDefaults = new f3.d_2(0);
        this.database = deviceReportDatabase;
        this.insertAdapter = new ReportInsertionAdapter(this, deviceReportDatabase, 0);
        this.deleteAdapter = new ReportDeletionUpdateAdapter(this, deviceReportDatabase,0);
        this.updateAdapter = new ReportDeletionUpdateAdapter(this, deviceReportDatabase,1);
        this.deleteReportsStatement = new DeleteReportsStatement(deviceReportDatabase,0);
        this.deleteByIdStatement = new DeleteReportsStatement(deviceReportDatabase,1);
    }

    /**
     * Only two constants map. Any other value throws, so every new enum constant needs a case
     * here.
     */
    public static String reportingTypeToString(DeviceReportDao_Impl dao, model.ReportClass reportClass) {
        return switch (reportClass) {
            case MBHBT -> "MBHBT";
            case ReportMBMCO -> "ReportMBMCO";
            default ->
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + reportClass);
        };
    }

    /**
     * Only screen and button map. Any other value throws IllegalArgumentException.
     */
    public static String buttonTypeToString(DeviceReportDao_Impl dao, model.ReportCategory buttonType) {
        return switch (buttonType) {
            case screen -> "screen";
            case button -> "button";
            default ->
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + buttonType);
        };
    }

    /**
     * Each lookup checks its own declared set first: database for direct, reportingDefaults for
     * deferred, insertAdapter for provider, deleteAdapter for set, updateAdapter for provider of
     * set. Only then does it delegate to deleteByIdStatement.
     */
    @Override
    public final Object a(Class cls) {
        if (!((Set) this.database).contains(t_2.a(cls))) {
            throw new u7_2(String.format("Attempting to request an undeclared dependency %s.", cls));
        }
        Object instance = ((l4.c) this.deleteByIdStatement).a(cls);
        // Only f5.a_2 requests are replaced, by a u_2 built from the set in
        // deleteReportsStatement.
        if (!cls.equals(f5.a_2.class)) {
            return instance;
        }
        Set publishedEvents = (Set) this.deleteReportsStatement;
        // fails fast if the instance is not a publisher
        f5.a_2 publisher = (f5.a_2) instance;
        return new u_2(publishedEvents);
    }

    @Override
    public final h5.b b(t_2 dependency) {
        if (!((Set) this.reportingDefaults).contains(dependency)) {
            throw new u7_2(String.format("Attempting to request an undeclared dependency Deferred<%s>.", dependency));
        }
        return ((l4.c) this.deleteByIdStatement).b(dependency);
    }

    /**
     * Same check as d, keyed by the class.
     */
    @Override
    public final h5.c c(Class cls) {
        return d(t_2.a(cls));
    }

    @Override
    public final h5.c d(t_2 dependency) {
        if (!((Set) this.insertAdapter).contains(dependency)) {
            throw new u7_2(String.format("Attempting to request an undeclared dependency Provider<%s>.", dependency));
        }
        return ((l4.c) this.deleteByIdStatement).d(dependency);
    }

    @Override
    public final Object e(t_2 dependency) {
        if (((Set) this.database).contains(dependency)) {
            return ((l4.c) this.deleteByIdStatement).e(dependency);
        }
        throw new u7_2(String.format("Attempting to request an undeclared dependency %s.", dependency));
    }

    @Override
    public final Set f(t_2 dependency) {
        if (((Set) this.deleteAdapter).contains(dependency)) {
            return ((l4.c) this.deleteByIdStatement).f(dependency);
        }
        throw new u7_2(String.format("Attempting to request an undeclared dependency Set<%s>.", dependency));
    }

    @Override
    public final h5.c g(t_2 dependency) {
        if (((Set) this.updateAdapter).contains(dependency)) {
            return ((l4.c) this.deleteByIdStatement).g(dependency);
        }
        throw new u7_2(String.format("Attempting to request an undeclared dependency Provider<Set<%s>>.", dependency));
    }

    /**
     * The map must already be set. A missing map throws instead of being created here.
     */
    public void putAutoMetadata(String key, String value) {
        Map map = (Map) this.deleteReportsStatement;
        if (map != null) {
            map.put(key, value);
            return;
        }
        throw new IllegalStateException("Property \"autoMetadata\" has not been set");
    }

    /**
     * Every missing required field is listed in one exception. With database and deleteAdapter
     * null, the message is "Missing required properties: transportName eventMillis". insertAdapter
     * and deleteByIdStatement may stay null.
     */
    public e2.i_2 buildEventPayload() {
        String str = "";
        if (((String) this.database) == null) {
            str = " transportName";
        }
        if (((p_2) this.reportingDefaults) == null) {
            str = str.concat(" encodedPayload");
        }
        if (((Long) this.deleteAdapter) == null) {
            str = androidx.compose.animation.b.p(str, " eventMillis");
        }
        if (((Long) this.updateAdapter) == null) {
            str = androidx.compose.animation.b.p(str, " uptimeMillis");
        }
        if (((Map) this.deleteReportsStatement) == null) {
            str = androidx.compose.animation.b.p(str, " autoMetadata");
        }
        if (str.isEmpty()) {
            return new e2.i_2((String) this.database, (Integer) this.insertAdapter, (p_2) this.reportingDefaults, (Long) this.deleteAdapter, (Long) this.updateAdapter, (Map) this.deleteReportsStatement, (Integer) this.deleteByIdStatement);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    /**
     * Only status, expiry and creation time are required; the four string fields may be null.
     */
    public j5.a_2 buildTokenStatus() {
        String str = "";
        if (((j5.c) this.insertAdapter) == null) {
            str = " registrationStatus";
        }
        if (((Long) this.updateAdapter) == null) {
            str = str.concat(" expiresInSecs");
        }
        if (((Long) this.deleteReportsStatement) == null) {
            str = androidx.compose.animation.b.p(str, " tokenCreationEpochInSecs");
        }
        if (str.isEmpty()) {
            return new j5.a_2((String) this.database, (j5.c) this.insertAdapter, (String) this.reportingDefaults, (String) this.deleteAdapter, (Long) this.updateAdapter, (Long) this.deleteReportsStatement, (String) this.deleteByIdStatement);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    /**
     * Only identifier and version are required.
     */
    public j0_2 buildAppInfo() {
        String str = "";
        if (((String) this.database) == null) {
            str = " identifier";
        }
        if (((String) this.insertAdapter) == null) {
            str = str.concat(" version");
        }
        if (str.isEmpty()) {
            androidx.constraintlayout.core.a_2.o(this.deleteAdapter);
            return new j0_2((String) this.database, (String) this.insertAdapter, (String) this.reportingDefaults, (String) this.updateAdapter, (String) this.deleteReportsStatement, (String) this.deleteByIdStatement);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    /**
     * Only execution and uiOrientation are required; the lists, flag and updateAdapter may be
     * null.
     */
    public n0_2 buildExecutionConfig() {
        String str = "";
        if (((t1_2) this.database) == null) {
            str = " execution";
        }
        if (((Integer) this.deleteByIdStatement) == null) {
            str = str.concat(" uiOrientation");
        }
        if (str.isEmpty()) {
            return new n0_2((t1_2) this.database, (List) this.insertAdapter, (List) this.reportingDefaults, (Boolean) this.deleteAdapter, (u1_2) this.updateAdapter, (List) this.deleteReportsStatement, (Integer) this.deleteByIdStatement);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    public final h5.b getDeferredProvider(Class cls) {
        return b(t_2.a(cls));
    }

    /**
     * Rejects null at once, so the later build check cannot be passed a null payload.
     */
    public void setEncodedPayload(p_2 payload) {
        if (payload != null) {
            this.reportingDefaults = payload;
            return;
        }
        throw new NullPointerException("Null encodedPayload");
    }

    /**
     * Checking b(str) and setting the mark happen under one lock, so the reference and mark change
     * together. A false result schedules nothing.
     */
    public final void deleteRecordsFor(String str) {
        f3.b cacheEditor = (f3.b) this.updateAdapter;
        synchronized (cacheEditor) {
            if (((s4.e_2) ((AtomicMarkableReference) cacheEditor.q).getReference()).b(str)) {
                ((AtomicMarkableReference) cacheEditor.q).set((s4.e_2) ((AtomicMarkableReference) cacheEditor.q).getReference(), true);
            } else {
                return;
            }
        }
        q_2 task = new q_2(cacheEditor, 1);
        AtomicReference pending = (AtomicReference) cacheEditor.r;
        // At most one task is pending. compareAndSet succeeds only on an empty slot, and the loop
        // stops as soon as another thread has filled it.
        do {
            if (pending.compareAndSet(null, task)) {
                ((h2.a_2) ((DeviceReportDao_Impl) cacheEditor.s).insertAdapter).k(task);
                break;
            }
        } while (pending.get() == null);
    }

    /**
     * Rejects null, so buildTokenStatus cannot later report a status that was passed as null.
     */
    public final void setRegistrationStatus(j5.c registrationStatus) {
        if (registrationStatus != null) {
            this.insertAdapter = registrationStatus;
            return;
        }
        throw new NullPointerException("Null registrationStatus");
    }

    /**
     * Leaves every field null, which the build methods report as missing.
     */
    public DeviceReportDao_Impl() {
    }
}
