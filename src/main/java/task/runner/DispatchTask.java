/*
 * Provides one Runnable type that carries an integer kind, a target and a payload. Its run() casts
 * both objects according to the kind and performs one of many unrelated jobs: queue hand-off,
 * connection and sign-in results, resolution UI, measurement startup with consent defaults,
 * trigger registration, service calls, and task continuations and listener callbacks. The casts in
 * each case are the contract between caller and task, so a target or payload of the wrong type
 * fails with ClassCastException only when the task runs. Kind 6 routes to the private
 * initialize(), which can succeed at most once per measurement object because its guarded setup
 * steps throw on a second pass.
 */
package task.runner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.e5_2;
import com.google.android.gms.internal.measurement.f8_2;
import com.google.android.gms.internal.measurement.ha;
import com.google.android.gms.internal.measurement.o5_2;
import com.google.android.gms.internal.measurement.ta;
import com.google.android.gms.internal.measurement.wa;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import m3.a2_2;
import m3.a3_2;
import m3.a4_2;
import m3.b1_2;
import m3.c2_2;
import m3.f0_2;
import m3.f1_2;
import m3.f2_2;
import m3.f3_2;
import m3.g0_2;
import m3.h0_2;
import m3.h2_2;
import m3.j0_2;
import m3.j1_2;
import m3.j3_2;
import m3.j4_2;
import m3.k4_2;
import m3.l0_2;
import m3.l2_2;
import m3.l4_2;
import m3.m1_2;
import m3.n0_2;
import m3.o1_2;
import m3.o3_2;
import m3.p1_2;
import m3.q1_2;
import m3.t3_2;
import m3.u0_2;
import m3.u3_2;
import m3.v2_2;
import m3.w1_2;
import m3.w3_2;
import m3.x1_2;
import m3.x2_2;
import m3.y0_2;
import m3.z0_2;
import m3.z1_2;
import m3.z2_2;

import app.network.k0_2;
import app.network.o0_2;

import t2.r0_2;

/** Runnable that dispatches to one of several tasks selected by {@link #kind}. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run() and toString(); kinds 0 to 28 have cases, and any other value
     * reaches the default branch, which throws.
     */
    public final int kind;
    /**
     * Object the selected branch acts on; its runtime type depends on kind (a queue for 0, a
     * Callable for 24, a Runnable for 16, and so on).
     */
    public final Object target;
    /**
     * Argument for the selected branch; for an unknown kind it becomes the cause of the thrown
     * RuntimeException, so it must then be an Exception or null.
     */
    public final Object payload;

    /**
     * Stores the three values unchanged; nothing is checked until run() casts them.
     */
    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /** Sets up the measurement components and applies the default consent, DMA and collection settings. */
    private final void initialize() {
        // Both casts assume kind 6 was built with the measurement object as target and its
        // parameters as payload; either mismatch throws here before any state changes.
        m1_2 measurement = (m1_2) this.target;
        f2_2 params = (f2_2) payload;
        j1_2 scheduler = measurement.y;
        m1_2.d(scheduler);
        scheduler.r();
        m3.q_2 stateHolder = new m3.q_2(measurement);
        stateHolder.t();
        measurement.K = stateHolder;
        // The payload's f value becomes appInfo.w, while D and E are reset to 0 and null before
        // z() runs, so a fresh appInfo never inherits earlier values.
        long appVersion = params.f;
        h0_2 appInfo = new h0_2(measurement);
        appInfo.D = 0L;
        appInfo.E = null;
        appInfo.w = appVersion;
        appInfo.z();
        measurement.L = appInfo;
        j0_2 localStore = new j0_2(measurement);
        localStore.z();
        measurement.I = localStore;
        a3_2 serviceClient = new a3_2(measurement);
        serviceClient.z();
        measurement.J = serviceClient;
        // Each of the three blocks below follows the same guard: throw if q is already set, run
        // the component's setup, add one to the shared counter V, then set q; a repeated
        // initialize() therefore stops at the first block with "Can't initialize twice".
        j4_2 utils = measurement.A;
        if (utils.q) {
            throw new IllegalStateException("Can't initialize twice");
        }
        utils.i0();
        ((m1_2) utils.p).V.incrementAndGet();
        utils.q = true;
        y0_2 prefs = measurement.w;
        if (prefs.q) {
            throw new IllegalStateException("Can't initialize twice");
        }
        prefs.y();
        ((m1_2) prefs.p).V.incrementAndGet();
        prefs.q = true;
        h0_2 registeredInfo = measurement.L;
        if (registeredInfo.q) {
            throw new IllegalStateException("Can't initialize twice");
        }
        registeredInfo.E();
        ((m1_2) registeredInfo.p).V.incrementAndGet();
        registeredInfo.q = true;
        l0_2 logger = measurement.x;
        m1_2.d(logger);
        Long version = 95001L;
        n0_2 logChannel = logger.A;
        logChannel.b(version, "App measurement initialized, version");
        m1_2.d(logger);
        logChannel.d("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        // The app id read here is used only for the debug-logging hints below, which are written
        // only when measurement.q is empty.
        String appId = appInfo.B();
        if (TextUtils.isEmpty(measurement.q)) {
            // s0 decides which of the two hints fits; the second hint embeds the current app id so
            // the printed command can be copied as is.
            if (utils.s0(appId, measurement.v.r)) {
                m1_2.d(logger);
                logChannel.d("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                m1_2.d(logger);
                logChannel.d("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                        + appId);
            }
        }
        m1_2.d(logger);
        logger.B.d("Debug-level message logging enabled");
        // T is the expected number of initialized components and V the count bumped by each setup;
        // for example T = 5 with V = 4 logs "Not all components initialized" with 5 and 4, and
        // startup still continues.
        int expectedCount = measurement.T;
        AtomicInteger initCount = measurement.V;
        if (expectedCount != initCount.get()) {
            m1_2.d(logger);
            Integer expected = measurement.T;
            Integer actual = initCount.get();
            logger.u.c(expected, "Not all components initialized", actual);
        }
        // M is set even when the counts differ, because the mismatch above is only logged.
        measurement.M = true;
        d1_2 initData = ((f2_2) payload).g;
        j1_2 worker = measurement.y;
        m1_2.d(worker);
        worker.r();
        ha.a();
        f0_2 triggerFlag = m3.x_2.B0;
        m3.f_2 settings = measurement.v;
        // The trigger receiver is registered only when flag B0 is on and x0() returns exactly 1;
        // any other result skips registration.
        boolean triggersEnabled = settings.D(null, triggerFlag);
        if (triggersEnabled) {
            m1_2.c(utils);
            utils.r();
            if (utils.x0() == 1L) {
                utils.r();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                m1_2 owner = (m1_2) utils.p;
                k4_2 receiver = new k4_2(owner, 0);
                // flag 2 registers the receiver as exported
                ContextCompat.registerReceiver(utils.zza(), receiver, filter, 2);
                utils.zzj().B.d("Registered app receiver");
            }
        }
        m1_2.c(prefs);
        // Stored consent is read first; it is used unchanged unless a default consent is chosen
        // below.
        a2_2 consent = prefs.D();
        f8_2.a();
        f0_2 consentFlag = m3.x_2.V0;
        // Flag V0 picks how default consent is read from settings: as per-key c2_2 states when on,
        // or as nullable Booleans when off; both branches then apply the same three-way choice.
        boolean useConsentValues = settings.D(null, consentFlag);
        long startTime = measurement.W;
        h2_2 eventManager = measurement.E;
        int storedSource = consent.b;
        a2_2 defaultConsent;
        // First choice: settings define ad or analytics storage and prefs.w(-10) accepts source
        // -10. Second: a GMP app id exists and the stored source is 0, 10, 30 or 40, in which case
        // an empty consent is pushed at -10 and no default is kept. Third: consent parsed from the
        // init bundle at source 30, kept only if t() holds.
        if (useConsentValues) {
            c2_2 adStorage = settings.A("google_analytics_default_allow_ad_storage");
            c2_2 analyticsStorage = settings.A("google_analytics_default_allow_analytics_storage");
            c2_2 uninitialized = c2_2.UNINITIALIZED;
            // Example: ad storage set in settings and analytics storage UNINITIALIZED still builds
            // a map with both entries, so the uninitialized value is passed along as is.
            if ((adStorage != uninitialized || analyticsStorage != uninitialized) && prefs.w(-10)) {
                EnumMap map = new EnumMap<>(z1_2.class);
                map.put(z1_2.AD_STORAGE, adStorage);
                map.put(z1_2.ANALYTICS_STORAGE, analyticsStorage);
                defaultConsent = new a2_2(map, -10);
            } else if (!TextUtils.isEmpty(measurement.j().C())
                    && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30
                            || storedSource == 30 || storedSource == 40)) {
                m1_2.b(eventManager);
                eventManager.N(new a2_2(null, null, -10), startTime, false);
                defaultConsent = null;
            } else {
                Bundle defaults;
                // The short-circuit order matters: defaults is assigned only after initData and
                // its bundle are known to be non-null, and a2_2.c runs only after prefs.w(30)
                // passes.
                if (!TextUtils.isEmpty(measurement.j().C()) || initData == null || (defaults = initData.v) == null
                        || !prefs.w(30) || !(defaultConsent = a2_2.c(30, defaults)).t()) {
                    defaultConsent = null;
                }
            }
        } else {
            Boolean allowAdStorage = settings.C("google_analytics_default_allow_ad_storage");
            Boolean allowAnalyticsStorage = settings.C("google_analytics_default_allow_analytics_storage");
            if ((allowAdStorage != null || allowAnalyticsStorage != null) && prefs.w(-10)) {
                defaultConsent = new a2_2(allowAdStorage, allowAnalyticsStorage, -10);
            } else if (!TextUtils.isEmpty(measurement.j().C())
                    && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30
                            || storedSource == 30 || storedSource == 40)) {
                m1_2.b(eventManager);
                eventManager.N(new a2_2(null, null, -10), startTime, false);
                defaultConsent = null;
            } else {
                Bundle defaults;
                if (!TextUtils.isEmpty(measurement.j().C()) || initData == null || (defaults = initData.v) == null
                        || !prefs.w(30) || !(defaultConsent = a2_2.c(30, defaults)).t()) {
                    defaultConsent = null;
                }
            }
        }
        // A chosen default is applied with N, using flag Y0 as the last argument, and then
        // replaces the stored consent so that M below receives the effective value.
        if (defaultConsent != null) {
            m1_2.b(eventManager);
            eventManager.N(defaultConsent, startTime, settings.D(null, m3.x_2.Y0));
            consent = defaultConsent;
        }
        m1_2.b(eventManager);
        eventManager.M(consent);
        prefs.r();
        // The DMA source comes from the stored "dma_consent_settings" string; with no stored
        // string, c() parses null and supplies its own source value.
        int dmaSource = m3.o_2.c(prefs.B().getString("dma_consent_settings", null)).a;
        f8_2.a();
        // The labelled block lets a settings-defined ad-user-data default break out and skip the
        // app-id and init-bundle fallbacks below.
        dmaDefaults: {
            if (settings.D(null, consentFlag)) {
                c2_2 adUserData = settings.A("google_analytics_default_allow_ad_user_data");
                // a2_2.h(-10, dmaSource) decides whether source -10 may replace the stored DMA
                // source; if it refuses, control falls through to the fallbacks.
                if (adUserData != c2_2.UNINITIALIZED && a2_2.h(-10, dmaSource)) {
                    m1_2.b(eventManager);
                    EnumMap map = new EnumMap<>(z1_2.class);
                    map.put(z1_2.AD_USER_DATA, adUserData);
                    eventManager.L(new m3.o_2(map, -10, null, null), settings.D(null, m3.x_2.Y0));
                    break dmaDefaults;
                }
            } else {
                Boolean allowAdUserData = settings.C("google_analytics_default_allow_ad_user_data");
                if (allowAdUserData != null && a2_2.h(-10, dmaSource)) {
                    m1_2.b(eventManager);
                    eventManager.L(new m3.o_2(allowAdUserData, -10, null, null), settings.D(null, m3.x_2.Y0));
                    break dmaDefaults;
                }
            }
            // With a GMP app id and a stored DMA source of 0 or 30, an empty DMA consent is set at
            // source -10; otherwise the init bundle is consulted only when no GMP app id exists.
            if (!TextUtils.isEmpty(measurement.j().C()) && (dmaSource == 0 || dmaSource == 30)) {
                m1_2.b(eventManager);
                eventManager.L(new m3.o_2((Boolean) null, -10, (Boolean) null, (String) null),
                        settings.D(null, m3.x_2.Y0));
            } else {
                if (TextUtils.isEmpty(measurement.j().C()) && initData != null) {
                    Bundle defaults = initData.v;
                    if (defaults != null && a2_2.h(30, dmaSource)) {
                        // The parsed consent is applied only when at least one of its values is
                        // not UNINITIALIZED; a bundle that sets nothing changes nothing.
                        m3.o_2 dmaConsent = m3.o_2.b(30, defaults);
                        Iterator iterator = dmaConsent.e.values().iterator();
                        // apply only when at least one value was set
                        while (iterator.hasNext()) {
                            if ((c2_2) iterator.next() != c2_2.UNINITIALIZED) {
                                m1_2.b(eventManager);
                                eventManager.L(dmaConsent, settings.D(null, m3.x_2.Y0));
                                break;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(measurement.j().C()) && initData != null) {
                    Bundle defaults = initData.v;
                    // The personalized-ads user property is set from the bundle only while prefs.C
                    // holds no value, so a stored value is never overwritten at startup.
                    if (defaults != null && prefs.C.h() == null) {
                        Boolean personalizedAds = m3.o_2.a(defaults);
                        if (personalizedAds != null) {
                            m1_2.b(eventManager);
                            String value = personalizedAds.toString();
                            // initData.t is passed as the origin of the property, and the Boolean
                            // is stored in text form, for example "true".
                            eventManager.K(initData.t, "allow_personalized_ads", value, false);
                        }
                    }
                }
            }
        }
        ((wa) ta.q.get()).getClass();
        boolean tcfSupported = settings.D(null, m3.x_2.S0);
        if (tcfSupported) {
            Boolean tcfEnabled = settings.C("google_analytics_tcf_data_enabled");
            // TCF handling runs unless the setting is explicitly false; a missing setting counts
            // as enabled.
            if (tcfEnabled == null || tcfEnabled) {
                m1_2.d(logger);
                logger.B.d("TCF client enabled.");
                m1_2.b(eventManager);
                eventManager.r();
                eventManager.zzj().B.d("Register tcfPrefChangeListener.");
                // The listener pair is created only once, so a later registration reuses the same
                // listener H instead of adding a new one.
                if (eventManager.H == null) {
                    m1_2 owner = (m1_2) eventManager.p;
                    eventManager.I = new l2_2(eventManager, owner, 1);
                    eventManager.H = new o5_2(eventManager, 1);
                }
                // The listener is attached to the preferences returned by p().A(), and U() then
                // runs once immediately, without waiting for a preference change.
                eventManager.p().A().registerOnSharedPreferenceChangeListener(eventManager.H);
                m1_2.b(eventManager);
                eventManager.U();
            }
        }
        z0_2 firstOpenTime = prefs.v;
        // First-open time is written only while it still reads 0, so the first startTime
        // (measurement.W) survives later starts; example: stored 0 becomes startTime, stored 1700
        // stays 1700.
        if (firstOpenTime.a() == 0L) {
            m1_2.d(logger);
            Long firstOpen = startTime;
            logger.C.b(firstOpen, "Persisting first open");
            firstOpenTime.b(startTime);
        }
        m1_2.b(eventManager);
        o1_2 tracker = eventManager.E;
        // M in the tracker's preferences is cleared only when both c() and d() hold.
        if (tracker.c() && tracker.d()) {
            y0_2 trackerPrefs = tracker.a.w;
            m1_2.c(trackerPrefs);
            trackerPrefs.M.i(null);
        }
        collection: {
            // When f() is false, nothing is uploaded and only diagnostics are logged: missing
            // permissions always, receiver and service checks only when both z2.b...c() and
            // settings.H() are false, and the final "Uploading is not possible" whenever e() is
            // true.
            if (!measurement.f()) {
                if (measurement.e()) {
                    m1_2.c(utils);
                    if (!utils.t0("android.permission.INTERNET")) {
                        m1_2.d(logger);
                        logger.u.d("App is missing INTERNET permission");
                    }
                    if (!utils.t0("android.permission.ACCESS_NETWORK_STATE")) {
                        m1_2.d(logger);
                        logger.u.d("App is missing ACCESS_NETWORK_STATE permission");
                    }
                    Context context = measurement.p;
                    if (!z2.b.a(context).c() && !settings.H()) {
                        if (!j4_2.Y(context)) {
                            m1_2.d(logger);
                            logger.u.d("AppMeasurementReceiver not registered/enabled");
                        }
                        if (!j4_2.q0(context)) {
                            m1_2.d(logger);
                            logger.u.d("AppMeasurementService not registered/enabled");
                        }
                    }
                    m1_2.d(logger);
                    logger.u.d("Uploading is not possible. App measurement disabled");
                }
            } else {
                // The app-id block is skipped only when both the GMP app id and the AdMob id
                // (info.B) are empty; y() is called before B is read each time.
                boolean noGmpAppId = TextUtils.isEmpty(measurement.j().C());
                f3.b storedId = prefs.w;
                appIdCheck: {
                    if (noGmpAppId) {
                        h0_2 info = measurement.j();
                        info.y();
                        if (TextUtils.isEmpty(info.B)) {
                            break appIdCheck;
                        }
                    }
                    measurement.m();
                    String gmpAppId = measurement.j().C();
                    prefs.r();
                    String storedGmpAppId = prefs.B().getString("gmp_app_id", null);
                    h0_2 info = measurement.j();
                    info.y();
                    String admobAppId = info.B;
                    prefs.r();
                    // d0 compares the current GMP and AdMob ids with the stored ones; when it
                    // reports a change, the stored state is reset before the new ids are written.
                    if (j4_2.d0(gmpAppId, storedGmpAppId, admobAppId, prefs.B().getString("admob_app_id", null))) {
                        m1_2.d(logger);
                        logger.A.d("Rechecking which service to use due to a GMP App Id change");
                        prefs.r();
                        prefs.r();
                        Boolean measurementEnabled;
                        // measurement_enabled is saved before the preferences are cleared and
                        // written back afterwards; example: stored false is restored as false,
                        // while a missing key stays missing.
                        if (prefs.B().contains("measurement_enabled")) {
                            measurementEnabled = prefs.B().getBoolean("measurement_enabled", true);
                        } else {
                            measurementEnabled = null;
                        }
                        SharedPreferences.Editor editor = prefs.B().edit();
                        editor.clear();
                        editor.apply();
                        if (measurementEnabled != null) {
                            prefs.r();
                            SharedPreferences.Editor enabledEditor = prefs.B().edit();
                            enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                            enabledEditor.apply();
                        }
                        // After the wipe, the local store is reset with D(), the service client
                        // runs H() then G(), first-open is set to this startTime, and the stored
                        // id is cleared, so data tied to the old ids is not reused.
                        m1_2.b(measurement.I);
                        measurement.I.D();
                        measurement.J.H();
                        measurement.J.G();
                        firstOpenTime.b(startTime);
                        storedId.i(null);
                    }
                    // The current ids are always written after the comparison, so the next start
                    // compares against this run's values.
                    String currentGmpAppId = measurement.j().C();
                    prefs.r();
                    SharedPreferences.Editor editor = prefs.B().edit();
                    editor.putString("gmp_app_id", currentGmpAppId);
                    editor.apply();
                    h0_2 latestInfo = measurement.j();
                    latestInfo.y();
                    String currentAdmobAppId = latestInfo.B;
                    prefs.r();
                    SharedPreferences.Editor admobEditor = prefs.B().edit();
                    admobEditor.putString("admob_app_id", currentAdmobAppId);
                    admobEditor.apply();
                }
                // The stored id is kept only while analytics storage consent is granted; otherwise
                // it is cleared before being handed to Y().
                if (!prefs.D().i(z1_2.ANALYTICS_STORAGE)) {
                    storedId.i(null);
                }
                m1_2.b(eventManager);
                eventManager.Y(storedId.h());
                m1_2.c(utils);
                try {
                    // Only the presence of the class is tested; when it cannot be loaded and
                    // rollouts are stored, the rollouts are cleared and a warning is logged.
                    utils.zza().getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                } catch (ClassNotFoundException e) {
                    f3.b rollouts = prefs.L;
                    if (!TextUtils.isEmpty(rollouts.h())) {
                        m1_2.d(logger);
                        logger.x.d("Remote config removed with active feature rollouts");
                        rollouts.i(null);
                    }
                }
                // The same empty-id test as above ends the block here, so nothing below runs
                // without a GMP or AdMob id.
                if (TextUtils.isEmpty(measurement.j().C())) {
                    h0_2 info = measurement.j();
                    info.y();
                    if (TextUtils.isEmpty(info.B)) {
                        break collection;
                    }
                }
                boolean enabled = measurement.e();
                SharedPreferences deferredPrefs = prefs.r;
                // The deferred-collection flag is written only if the preferences do not hold it
                // yet and collection is not marked deactivated; example: enabled true stores
                // z(false).
                if (deferredPrefs == null || !deferredPrefs.contains("deferred_analytics_collection")) {
                    Boolean deactivated = settings.C("firebase_analytics_collection_deactivated");
                    if (deactivated == null || !deactivated) {
                        prefs.z(!enabled);
                    }
                }
                // R() runs only when measurement is enabled, after the deferred flag is settled.
                if (enabled) {
                    m1_2.b(eventManager);
                    eventManager.R();
                }
                o3_2 backgroundManager = measurement.z;
                m1_2.b(backgroundManager);
                backgroundManager.t.Z();
                // The service client is handed a fresh empty AtomicReference and then queues a
                // ServiceCallTask with kind 11, passing app data from N(false) and the bundle from
                // prefs.O.
                measurement.l().C(new AtomicReference<>());
                a3_2 client = measurement.l();
                Bundle bundle = prefs.O.m();
                client.r();
                client.y();
                w3_2 appData = client.N(false);
                client.B(new ServiceCallTask(client, appData, bundle, 11, 0));
            }
        }
        ha.a();
        // B0 and x0() are checked again here; when both pass, a new thread runs p1_2 so trigger
        // work does not block this task.
        if (settings.D(null, m3.x_2.B0)) {
            m1_2.c(utils);
            utils.r();
            if (utils.x0() == 1L) {
                m1_2.b(eventManager);
                p1_2 triggerTask = new p1_2(eventManager, 0);
                new Thread(triggerTask).start();
            }
        }
        // E is set to true last, after all other startup steps have run without throwing.
        prefs.E.a(true);
    }

    @Override
    public final void run() {
        // Each case returns on its own; a kind without a case reaches the default branch, which
        // throws.
        switch (kind) {
            case 0:
                // put() may block until the queue has room; if interrupted, the item is not added
                // and the interrupt flag is set again so that callers can see it.
                try {
                    ((WorkQueue) this.target).queue.put((WorkItem) payload);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            case 1: {
                s2.z_2 connection = (s2.z_2) this.target;
                // The client is looked up in the map connection.u.y under connection.r; if none is
                // registered, the result is dropped with no action.
                s2.x_2 client = (s2.x_2) connection.u.y.get((s2.a_2) connection.r);
                if (client != null) {
                    q2.b result = (q2.b) payload;
                    // A result code of 0 marks the connection as ready (p = true); if h() holds,
                    // e() is called with the stored accessor and scope set only when an accessor
                    // exists, otherwise e(null, b()) is tried.
                    if (result.q == 0) {
                        connection.p = true;
                        if (((r2.c) connection.q).h()) {
                            if (connection.p) {
                                t2.k_2 accountAccessor = (t2.k_2) connection.s;
                                if (accountAccessor != null) {
                                    ((r2.c) connection.q).e(accountAccessor, (Set) connection.t);
                                }
                            }
                        } else {
                            try {
                                r2.c apiClient = (r2.c) connection.q;
                                apiClient.e(null, apiClient.b());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                ((r2.c) connection.q).c("Failed to get service from broker.");
                                client.p(new q2.b(10), null);
                            }
                        }
                    } else {
                        // Any non-zero result is passed to the client unchanged.
                        client.p(result, null);
                    }
                }
                return;
            }
            case 2: {
                s2.k_2 event = (s2.k_2) payload;
                s2.j_2 listenerHolder = (s2.j_2) this.target;
                Object listener = event.b_2;
                if (listener == null) {
                    listenerHolder.getClass();
                } else {
                    try {
                        ((f3.h_2) listenerHolder).a(listener);
                    } catch (RuntimeException e) {
                        listenerHolder.getClass();
                        throw e;
                    }
                }
                return;
            }
            case 3: {
                k0_2 coordinator = (k0_2) this.target;
                o3.h_2 response = (o3.h_2) payload;
                v2.b clientBuilder = k0_2.j;
                q2.b connectionResult = response.q;
                // On success, the resolve-account result inside the response is checked; a
                // non-zero code there is reported as a failure, and coordinator.h.d() runs before
                // returning, just as at the end of this case.
                if (connectionResult.q == 0) {
                    t2.y_2 resolveResponse = response.r;
                    f4.b.v(resolveResponse);
                    q2.b accountResult = resolveResponse.r;
                    if (accountResult.q != 0) {
                        String description = String.valueOf(accountResult);
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(description),
                                new Exception());
                        coordinator.i.b(accountResult);
                        coordinator.h.d();
                        return;
                    }
                    s2.z_2 callback = coordinator.i;
                    IBinder binder = resolveResponse.q;
                    t2.k_2 accountAccessor = null;
                    // When the binder has no local IAccountAccessor, it is wrapped in r0_2 under
                    // the same descriptor, so callers always get a t2.k_2 when a binder is
                    // present.
                    if (binder != null) {
                        int accessorStubConstant = t2.a_2.c;
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof t2.k_2) {
                            accountAccessor = (t2.k_2) localInterface;
                        } else {
                            accountAccessor = new r0_2(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                    }
                    callback.getClass();
                    Set scopes;
                    // The accessor and scopes are stored on the callback even when p is false, so
                    // they are ready for later; e() is called now only when p is already true.
                    if (accountAccessor != null && (scopes = coordinator.f) != null) {
                        callback.s = accountAccessor;
                        callback.t = scopes;
                        if (callback.p) {
                            ((r2.c) callback.q).e(accountAccessor, scopes);
                        }
                    } else {
                        // A missing accessor or missing scope set is reported to the callback as a
                        // q2.b built with code 4.
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        callback.b(new q2.b(4));
                    }
                } else {
                    coordinator.i.b(connectionResult);
                }
                // d() on coordinator.h runs on every path through this case, including the failure
                // paths.
                coordinator.h.d();
                return;
            }
            case 4:
                // Nothing happens unless the callback's q flag is set.
                if (((s2.s_2) this.target).q) {
                    q2.b result = ((o0_2) payload).b_2;
                    // A non-zero result that carries a PendingIntent starts GoogleApiActivity with
                    // that intent and the failing client id, using request code 1, so the result
                    // comes back to the fragment.
                    if (result.q != 0 && result.r != null) {
                        LifecycleCallback callback = (s2.s_2) this.target;
                        s2.h_2 fragment = callback.p;
                        Activity activity = callback.a();
                        PendingIntent resolution = result.r;
                        f4.b.v(resolution);
                        int clientId = ((o0_2) payload).a;
                        int activityConstant = GoogleApiActivity.q;
                        Intent intent = new Intent(activity, GoogleApiActivity.class);
                        intent.putExtra("pending_intent", resolution);
                        intent.putExtra("failing_client_id", clientId);
                        intent.putExtra("notify_manager", false);
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        s2.s_2 callback = (s2.s_2) this.target;
                        Activity activity = callback.a();
                        int errorCode = result.q;
                        // If t.a() returns something for this error code, t.g() is called with the
                        // current activity and fragment.
                        if (callback.t.a(activity, errorCode, null) != null) {
                            Activity current = callback.a();
                            s2.h_2 fragment = callback.p;
                            callback.t.g(current, fragment, result.q, callback);
                        } else if (result.q == 18) {
                            q2.e_2 availability = callback.t;
                            Activity current = callback.a();
                            availability.getClass();
                            ProgressBar progressBar = new ProgressBar(current, null, android.R.attr.progressBarStyleLarge);
                            progressBar.setIndeterminate(true);
                            progressBar.setVisibility(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(current);
                            builder.setView(progressBar);
                            builder.setMessage(t2.t_2.c(current, 18));
                            builder.setPositiveButton("", null);
                            AlertDialog dialog = builder.create();
                            q2.e_2.e(current, dialog, "GooglePlayServicesUpdatingDialog", callback);
                            Context applicationContext = callback.a().getApplicationContext();
                            e5_2 updateCallback = new e5_2(this, dialog);
                            callback.t.getClass();
                            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                            intentFilter.addDataScheme("package");
                            s2.b0_2 receiver = new s2.b0_2(updateCallback);
                            int receiverConstant = d3.e_2.a;
                            int sdkVersion = Build.VERSION.SDK_INT;
                            // From API 33 on, the registration passes flag 2; below that, the
                            // two-argument overload is used.
                            if (sdkVersion >= 33) {
                                applicationContext.registerReceiver(receiver, intentFilter, sdkVersion >= 33 ? 2 : 0);
                            } else {
                                applicationContext.registerReceiver(receiver, intentFilter);
                            }
                            // The context is stored on the receiver only after registration, so
                            // the unregister block below can find it.
                            receiver.a = applicationContext;
                            // If q2.i_2.c() reports false, l() runs and the receiver is
                            // unregistered at once; the lock and the nulling of a keep a second
                            // unregister from running on the same receiver.
                            if (!q2.i_2.c(applicationContext)) {
                                updateCallback.l();
                                synchronized (receiver) {
                                    Context registeredContext = receiver.a;
                                    if (registeredContext != null) {
                                        registeredContext.unregisterReceiver(receiver);
                                    }
                                    receiver.a = null;
                                }
                            }
                        } else {
                            // Any other error clears r and passes the result with its client id to
                            // v.h().
                            int clientId = ((o0_2) payload).a;
                            callback.r.set(null);
                            callback.v.h(result, clientId);
                        }
                    }
                }
                return;
            case 5: {
                ((x1_2) payload).zzd();
                // When n7.h0_2.v() holds, this same task is posted again through zzl().A(this)
                // instead of running now.
                if (n7.h0_2.v()) {
                    ((x1_2) payload).zzl().A(this);
                } else {
                    // c is read before it is reset; c() is called only if c held a non-zero value,
                    // so a repeated run with c already 0 does nothing.
                    boolean scheduled = ((m3.m_2) this.target).c != 0L;
                    ((m3.m_2) this.target).c = 0L;
                    if (scheduled) {
                        ((m3.m_2) this.target).c();
                    }
                }
                return;
            }
            case 6:
                initialize();
                return;
            case 7:
                ((q1_2) this.target).b_2.W();
                if (((m3.e_2) payload).r.zza() == null) {
                    a4_2 engine = ((q1_2) this.target).b_2;
                    m3.e_2 property = (m3.e_2) payload;
                    engine.getClass();
                    String appId = property.p;
                    f4.b.v(appId);
                    w3_2 appData = engine.H(appId);
                    if (appData != null) {
                        engine.r(property, appData);
                    }
                } else {
                    a4_2 engine = ((q1_2) this.target).b_2;
                    m3.e_2 property = (m3.e_2) payload;
                    engine.getClass();
                    String appId = property.p;
                    f4.b.v(appId);
                    w3_2 appData = engine.H(appId);
                    if (appData != null) {
                        engine.E(property, appData);
                    }
                }
                return;
            case 8: {
                h2_2 eventManager = (h2_2) payload;
                List triggers = (List) this.target;
                eventManager.r();
                // Below API 30 the triggers are ignored and V() is not called.
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray registered = eventManager.p().C();
                    for (t3_2 trigger : (List<t3_2>) triggers) {
                        // skip triggers already registered with an equal or newer timestamp
                        if (registered.contains(trigger.r) && (Long) registered.get(trigger.r) >= trigger.q) {
                            continue;
                        }
                        eventManager.Q().add(trigger);
                    }
                    // V() runs once after the whole list has been queued, not once per trigger.
                    eventManager.V();
                }
                return;
            }
            case 9: {
                // The value is stored in appInfo.E in every case, but D() runs only when a
                // different non-null value was already there; example: "a" then "b" calls D(),
                // null then "b" does not.
                m3.z_2 eventManager = (h2_2) payload;
                String value = (String) this.target;
                h0_2 appInfo = eventManager.s();
                String previous = appInfo.E;
                boolean changed = previous != null && !previous.equals(value);
                appInfo.E = value;
                if (changed) {
                    eventManager.s().D();
                }
                return;
            }
            case 10: {
                w1_2 sessionHelper = ((h2_2) this.target).x();
                Long sessionId;
                // A session id is returned only if analytics storage consent is granted, x() is
                // false for the current time, and G holds a non-zero value; any other case answers
                // the caller with null.
                if (!sessionHelper.p().D().i(z1_2.ANALYTICS_STORAGE)) {
                    sessionHelper.zzj().z.d("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    y0_2 prefs = sessionHelper.p();
                    ((x2.b) sessionHelper.zzb()).getClass();
                    if (!prefs.x(System.currentTimeMillis()) && sessionHelper.p().G.a() != 0L) {
                        sessionId = sessionHelper.p().G.a();
                    } else {
                        sessionId = null;
                    }
                }
                // With an id, utils.M() delivers it to the payload; with none, e(null) is called
                // on the payload, and a RemoteException there is logged instead of being thrown.
                if (sessionId != null) {
                    j4_2 utils = ((m1_2) ((h2_2) this.target).p).A;
                    m1_2.c(utils);
                    utils.M((x0_2) payload, sessionId);
                } else {
                    try {
                        // keeps the RemoteException catch valid for the binder call
                        if (false) {
                            throw (RemoteException) null;
                        }
                        ((x0_2) payload).e(null);
                    } catch (RemoteException e) {
                        l0_2 logger = ((m1_2) ((h2_2) this.target).p).x;
                        m1_2.d(logger);
                        logger.u.b(e, "getSessionId failed with exception");
                    }
                }
                return;
            }
            case 11:
                ((h2_2) this.target).E((Boolean) payload, true);
                return;
            case 12: {
                y0_2 prefs = ((h2_2) this.target).p();
                m3.o_2 requested = (m3.o_2) payload;
                prefs.r();
                prefs.r();
                // The stored settings are parsed from preferences, and a2_2.h() compares the
                // requested source with the stored source to decide whether the request may
                // replace them.
                m3.o_2 stored = m3.o_2.c(prefs.B().getString("dma_consent_settings", null));
                if (a2_2.h(requested.a, stored.a)) {
                    SharedPreferences.Editor editor = prefs.B().edit();
                    // Only the requested settings' b string is stored; the log line that follows
                    // prints the whole payload.
                    editor.putString("dma_consent_settings", requested.b);
                    editor.apply();
                    l0_2 logger = ((h2_2) this.target).zzj();
                    m3.o_2 consent = (m3.o_2) payload;
                    logger.C.b(consent, "Setting DMA consent. consent");
                    // With flag K0 on, and either K() false or v0() at least 241200, a z2_2 job is
                    // queued on the service client and the case returns early, so F(false) is
                    // skipped.
                    if (((h2_2) this.target).n().D(null, m3.x_2.K0)) {
                        a3_2 client = ((h2_2) this.target).w();
                        client.r();
                        client.y();
                        if (!client.K() || client.q().v0() >= 241200) {
                            a3_2 serviceClient = ((h2_2) this.target).w();
                            serviceClient.r();
                            serviceClient.y();
                            serviceClient.B(new z2_2(serviceClient, 1));
                            return;
                        }
                    }
                    ((h2_2) this.target).w().F(false);
                } else {
                    l0_2 logger = ((h2_2) this.target).zzj();
                    Integer source = ((m3.o_2) payload).a;
                    // When a2_2.h() refuses, the stored settings stay unchanged and only the
                    // proposed source is logged.
                    logger.A.b(source, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 13: {
                h2_2 eventManager = ((AppMeasurementDynamiteService) this.target).b_2.E;
                m1_2.b(eventManager);
                e5_2 interceptor = (e5_2) payload;
                eventManager.r();
                eventManager.y();
                // A non-null interceptor that differs from the current one is checked with
                // "EventInterceptor already set." and the condition current == null; a null
                // payload clears s without any check.
                if (interceptor != null) {
                    e5_2 current = eventManager.s;
                    if (interceptor != current) {
                        f4.b.x("EventInterceptor already set.", current == null);
                    }
                }
                eventManager.s = interceptor;
                return;
            }
            case 14: {
                a3_2 client = (a3_2) this.target;
                g0_2 service = client.s;
                // When no service connection is held (s is null), the failure is only logged.
                if (service == null) {
                    client.zzj().u.d("Failed to send current screen to service");
                } else {
                    try {
                        // keeps the RemoteException catch valid for the binder call
                        if (false) {
                            throw (RemoteException) null;
                        }
                        x2_2 screen = (x2_2) payload;
                        // A null screen is sent as 0 with two nulls; otherwise the c, a and b
                        // fields are sent. Both forms include this package's name, and M() follows
                        // only if the send does not throw.
                        if (screen == null) {
                            service.m(0L, null, null, client.zza().getPackageName());
                        } else {
                            service.m(screen.c, screen.a, screen.b, client.zza().getPackageName());
                        }
                        ((a3_2) this.target).M();
                    } catch (RemoteException e) {
                        ((a3_2) this.target).zzj().u.b(e, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            case 15: {
                a3_2 client = ((f3_2) this.target).r;
                ComponentName componentName = (ComponentName) payload;
                client.r();
                // Only an active connection is cleared; a repeated disconnect notice finds s
                // already null and does nothing.
                if (client.s != null) {
                    client.s = null;
                    client.zzj().C.b(componentName, "Disconnected from device MeasurementService");
                    client.r();
                    client.G();
                }
                return;
            }
            case 16: {
                ((a4_2) payload).W();
                a4_2 engine = (a4_2) payload;
                Runnable runnable = (Runnable) this.target;
                engine.zzl().r();
                if (engine.E == null) {
                    engine.E = new ArrayList<>();
                }
                engine.E.add(runnable);
                ((a4_2) payload).Y();
                return;
            }
            case 17: {
                a4_2 engine = (a4_2) this.target;
                // The components are built in a fixed order and each is stored only after its w()
                // call; settings.s is set from p and checked with f4.b.v first.
                engine.zzl().r();
                engine.z = new b1_2(engine);
                m3.j_2 database = new m3.j_2(engine);
                database.w();
                engine.r = database;
                m3.f_2 settings = engine.N();
                f1_2 provider = engine.p;
                f4.b.v(provider);
                settings.s = provider;
                j3_2 j3Component = new j3_2(engine);
                j3Component.w();
                engine.x = j3Component;
                l4_2 l4Component = new l4_2(engine);
                l4Component.w();
                engine.u = l4Component;
                v2_2 v2Component = new v2_2(engine);
                v2Component.w();
                engine.w = v2Component;
                u3_2 u3Component = new u3_2(engine);
                u3Component.w();
                engine.t = u3Component;
                engine.s = new u0_2(engine);
                // G and H are compared, and a mismatch is only logged, as in initialize(); B is
                // set to true either way.
                if (engine.G != engine.H) {
                    l0_2 logger = engine.zzj();
                    Integer expected = engine.G;
                    Integer actual = engine.H;
                    logger.u.c(expected, "Not all upload components initialized", actual);
                }
                engine.B = true;
                a4_2 started = (a4_2) this.target;
                started.zzl().r();
                m3.j_2 startedDatabase = started.r;
                a4_2.u(startedDatabase);
                // After setup, v0() runs on the database before first-open is checked.
                startedDatabase.v0();
                // First-open time is set to the current wall-clock time only while it reads 0, so
                // it is written at most once; B() then runs last.
                if (started.x.v.a() == 0L) {
                    z0_2 firstOpenTime = started.x.v;
                    ((x2.b) started.zzb()).getClass();
                    firstOpenTime.b(System.currentTimeMillis());
                }
                started.B();
                return;
            }
            case 18: {
                p3.l_2 task = (p3.l_2) payload;
                p3.r_2 listener = (p3.r_2) this.target;
                // When the source task's d flag is set, n() is called on the target and then() is
                // not run.
                if (((p3.v_2) task).d) {
                    ((p3.v_2) listener.d).n();
                    return;
                }
                Object result;
                try {
                    // A p3.j_2 thrown by then() passes on its cause when that cause is an
                    // Exception, and itself otherwise; any other Exception is passed on as is, and
                    // only a normal return reaches m(result).
                    result = ((p3.c) listener.c).then(task);
                } catch (p3.j_2 e) {
                    if (e.getCause() instanceof Exception) {
                        ((p3.v_2) listener.d).l((Exception) e.getCause());
                    } else {
                        ((p3.v_2) listener.d).l(e);
                    }
                    return;
                } catch (Exception e) {
                    ((p3.v_2) listener.d).l(e);
                    return;
                }
                ((p3.v_2) listener.d).m(result);
                return;
            }
            case 19: {
                p3.l_2 task = (p3.l_2) payload;
                p3.s_2 continuation = (p3.s_2) this.target;
                p3.l_2 next;
                try {
                    // The continuation returns a further task; the same p3.j_2 unwrapping is
                    // applied to exceptions.
                    next = (p3.l_2) ((p3.c) continuation.d).then(task);
                } catch (p3.j_2 e) {
                    if (e.getCause() instanceof Exception) {
                        continuation.c.l((Exception) e.getCause());
                    } else {
                        continuation.c.l(e);
                    }
                    return;
                } catch (Exception e) {
                    continuation.c.l(e);
                    return;
                }
                // A null task fails the continuation with NullPointerException instead of being
                // chained.
                if (next == null) {
                    continuation.c(new NullPointerException("Continuation returned null"));
                } else {
                    // The continuation is attached to the new task through executor p3.n_2.b with
                    // c(), b() and a cancel listener, and q() is called at the end.
                    p3.u_2 executor = p3.n_2.b;
                    next.c(executor, continuation);
                    next.b(executor, continuation);
                    p3.v_2 nextTask = (p3.v_2) next;
                    p3.r_2 cancelListener = new p3.r_2(executor, (p3.e_2) continuation);
                    nextTask.b_2.c(cancelListener);
                    nextTask.q();
                }
                return;
            }
            case 20:
                // The listener field d is read and called while holding lock c, so a concurrent
                // change made under the same lock cannot interleave with the callback; a null
                // listener skips the call.
                synchronized (((p3.r_2) this.target).c) {
                    Object listener = ((p3.r_2) this.target).d;
                    if (listener != null) {
                        ((p3.f_2) listener).onComplete((p3.l_2) payload);
                    }
                }
                return;
            case 21:
                synchronized (((p3.r_2) this.target).c) {
                    Object listener = ((p3.r_2) this.target).d;
                    if (listener != null) {
                        p3.g_2 failureListener = (p3.g_2) listener;
                        // The failure is read from the task's f() and checked with f4.b.v before
                        // being handed to the listener.
                        Exception failure = ((p3.l_2) payload).f();
                        f4.b.v(failure);
                        failureListener.c(failure);
                    }
                }
                return;
            case 22:
                synchronized (((p3.r_2) this.target).c) {
                    Object listener = ((p3.r_2) this.target).d;
                    if (listener != null) {
                        ((p3.h_2) listener).a(((p3.l_2) payload).g());
                    }
                }
                return;
            case 23: {
                p3.l_2 task = (p3.l_2) payload;
                p3.s_2 continuation = (p3.s_2) this.target;
                p3.l_2 next;
                try {
                    // then() receives the task's g() value rather than the task itself; a
                    // CancellationException calls onCanceled() instead of failing.
                    next = ((p3.k_2) continuation.d).then(task.g());
                } catch (p3.j_2 e) {
                    if (e.getCause() instanceof Exception) {
                        continuation.c((Exception) e.getCause());
                    } else {
                        continuation.c(e);
                    }
                    return;
                } catch (CancellationException e) {
                    continuation.onCanceled();
                    return;
                } catch (Exception e) {
                    continuation.c(e);
                    return;
                }
                // Null handling and chaining are the same as in case 19.
                if (next == null) {
                    continuation.c(new NullPointerException("Continuation returned null"));
                } else {
                    p3.u_2 executor = p3.n_2.b;
                    next.c(executor, continuation);
                    next.b(executor, continuation);
                    p3.v_2 nextTask = (p3.v_2) next;
                    p3.r_2 cancelListener = new p3.r_2(executor, (p3.e_2) continuation);
                    nextTask.b_2.c(cancelListener);
                    nextTask.q();
                }
                return;
            }
            case 24:
                // The Callable's return value completes the payload task; an Exception fails it
                // directly, and any other Throwable is wrapped in RuntimeException first.
                try {
                    ((p3.v_2) payload).m(((Callable) this.target).call());
                } catch (Exception e) {
                    ((p3.v_2) payload).l(e);
                } catch (Throwable throwable) {
                    ((p3.v_2) payload).l(new RuntimeException(throwable));
                }
                return;
            case 25: {
                Future future = (Future) payload;
                try {
                    // keeps the ExecutionException catch valid for the future lookup
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    // z2.a_2.t() is handed the future; an ExecutionException reports its cause to
                    // the callback, while a RuntimeException or Error is reported itself, and
                    // neither is thrown further.
                    z2.a_2.t(future);
                } catch (ExecutionException e) {
                    ((e5_2) this.target).j(e.getCause());
                    return;
                } catch (RuntimeException | Error e) {
                    ((e5_2) this.target).j(e);
                    return;
                }
                e5_2 callback = (e5_2) this.target;
                ((h2_2) callback.r).r();
                // With flag F0 on, the trigger's id r and value q are stored in the sparse array
                // and the array is saved, x is reset to false, y is set to 1, and V() runs after
                // the log; with F0 off, y is left unchanged and V() runs before the log.
                if (((h2_2) callback.r).n().D(null, m3.x_2.F0)) {
                    SparseArray registered = ((h2_2) callback.r).p().C();
                    t3_2 trigger = (t3_2) callback.q;
                    registered.put(trigger.r, trigger.q);
                    ((h2_2) callback.r).p().v(registered);
                    h2_2 eventManager = (h2_2) callback.r;
                    eventManager.x = false;
                    eventManager.y = 1;
                    l0_2 logger = eventManager.zzj();
                    String uri = ((t3_2) callback.q).p;
                    logger.B.b(uri, "Successfully registered trigger URI");
                    ((h2_2) callback.r).V();
                } else {
                    h2_2 eventManager = (h2_2) callback.r;
                    eventManager.x = false;
                    eventManager.V();
                    l0_2 logger = ((h2_2) callback.r).zzj();
                    String uri = ((t3_2) callback.q).p;
                    logger.B.b(uri, "registerTriggerAsync ran. uri");
                }
                return;
            }
            case 26:
                // The target and payload are passed to r4.r_2.a() unchanged.
                r4.r_2.a((r4.r_2) this.target, (j2.k_2) payload);
                return;
            case 27:
                androidx.constraintlayout.core.a_2.o(payload);
                throw null;
            case 28: {
                // Example: a message with what = 7 throws an AssertionError reading "Unknown
                // handler message received: 7"; 31 is only the starting capacity, and longer text
                // still fits.
                int what = ((Message) payload).what;
                StringBuilder message = new StringBuilder(31);
                message.append("Unknown handler message received: ");
                message.append(what);
                throw new AssertionError(message.toString());
            }
            default:
                // The payload becomes the cause; a non-Exception payload fails the cast with
                // ClassCastException instead.
                throw new RuntimeException((Exception) payload);
        }
    }

    @Override
    public final String toString() {
        // Only kind 25 has a custom string, which names this class and includes the callback in a
        // single entry; all other kinds use Object.toString().
        switch (kind) {
            case 25: {
                r3.c helper = new r3.c(DispatchTask.class.getSimpleName());
                e5_2 callback = (e5_2) this.target;
                com.android.volley.toolbox.a_2 entry = new com.android.volley.toolbox.a_2();
                helper.c.s = entry;
                helper.c = entry;
                entry.r = callback;
                return helper.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Sets the same three fields as the first constructor, but takes them in reverse order
     * (payload, target, kind), so a call with swapped arguments still compiles.
     */
    public DispatchTask(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * The kind is fixed at 16, so run() adds the Runnable to the payload's list between W() and
     * Y().
     */
    public DispatchTask(a4_2 payload, Runnable target) {
        kind = 16;
        this.payload = payload;
        this.target = target;
    }
}
