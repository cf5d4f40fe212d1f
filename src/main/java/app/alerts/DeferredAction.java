package app.alerts;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.obnenor.mobile.location.LocationTrackingForegroundService;
import com.obnenor.mobile.ui.views.TimePickerHM;
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView;
import com.google.android.gms.internal.measurement.e5_2;

import m3.h2_2;
import m3.j4_2;
import m3.l0_2;
import m3.m1_2;
import m3.o3_2;
import m3.p1_2;
import m3.p3_2;
import m3.x_2;

import app.tasks.CancelHandle;
import app.tasks.CancelState;

import app.camera.CameraUpdater;

import carrierlist.CarrierHandler;

import app.queue.Flusher;

import app.dispatch.DispatcherProvider;
import app.dispatch.ViewUtils;

import app.databinding.ItemCarrierBinding;

import app.coroutines.BitmapDescriptors;

public final class DeferredAction implements Runnable {
    // Selects which action run() performs on target
    public final int mode;
    public final Object target;

    public DeferredAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The required type of target depends on mode; a mismatched pair throws ClassCastException
        // here.
        switch (this.mode) {
            case 0:
                LocationTrackingForegroundService service = (LocationTrackingForegroundService) this.target;
                // The report coroutine is launched on the io dispatcher and not awaited, so
                // refresh() can run before it finishes.
                BitmapDescriptors.launch(service, DispatcherProvider.io, null, new LocationReportCoroutine(service, null), 2);
                int serviceCode = LocationTrackingForegroundService.SERVICE_CODE;
                service.refresh();
                return;
            case 1:
                TimePickerHM timePicker = (TimePickerHM) this.target;
                // Keeps stepping the pressed field while exactly one of them is long-pressed
                if (!timePicker.isHoursLongPressed || !timePicker.isMinutesLongPressed) {
                    if (timePicker.isHoursLongPressed) {
                        TimePickerHM.setCurrentTimeFromListener(timePicker, true);
                        // Each step reposts this action after 150 ms; the loop ends on the first
                        // run where the pressed flag is clear.
                        timePicker.mainHandler.postDelayed(new DeferredAction(timePicker, 1), 150L);
                        return;
                    } else if (timePicker.isMinutesLongPressed) {
                        TimePickerHM.setCurrentTimeFromListener(timePicker, false);
                        timePicker.mainHandler.postDelayed(new DeferredAction(timePicker, 1), 150L);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 2:
                ItemCarrierBinding binding = ((ManagerTeamView) this.target).binding;
                ((NestedScrollView) binding.scrollView).scrollTo(0, ((RecyclerView) binding.recyclerView).getBottom());
                return;
            case 3:
                // Any Exception from the wrapped task is logged and dropped so it never reaches
                // the executing thread; Errors still propagate.
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception e) {
                    ViewUtils.logError("Executor", "Background execution failure.", e);
                    return;
                }
            case 4:
                p3_2 backgroundTask = (p3_2) this.target;
                e5_2 holder = backgroundTask.r;
                ((o3_2) holder.r).r();
                ((o3_2) holder.r).zzj().B.d("Application going to the background");
                ((o3_2) holder.r).p().I.a(true);
                o3_2 measurement = (o3_2) holder.r;
                measurement.r();
                measurement.s = true;
                if (!((o3_2) holder.r).n().G()) {
                    // This check only swaps the order of the two calls; both are skipped when
                    // n().G() is true.
                    if (((o3_2) holder.r).n().D(null, x_2.H0)) {
                        ((o3_2) holder.r).B(backgroundTask.q, false, false);
                        ((o3_2) holder.r).u.c.a();
                    } else {
                        ((o3_2) holder.r).u.c.a();
                        ((o3_2) holder.r).B(backgroundTask.q, false, false);
                    }
                }
                ((o3_2) holder.r).zzj().A.b(backgroundTask.p, "Application backgrounded at: timestamp_millis");
                return;
            case 5:
                m1_2 registration = (m1_2) this.target;
                j4_2 store = registration.A;
                m1_2.c(store);
                store.r();
                // Only a result of exactly 1 starts a new thread; any other value is logged as
                // ineligible and nothing else runs.
                if (store.x0() == 1L) {
                    h2_2 handler = registration.E;
                    m1_2.b(handler);
                    // A fresh thread is created on every eligible call rather than reused.
                    Thread thread = new Thread(new p1_2(handler, 3));
                    thread.start();
                    return;
                }
                l0_2 logger = registration.x;
                m1_2.d(logger);
                logger.x.d("registerTrigger called but app not eligible");
                return;
            case 6:
                // The callback is read and invoked under the lock, so a concurrent change to it
                // cannot interleave with the call; a null callback is skipped.
                synchronized (((CancelState) this.target).lock) {
                    CancelHandle callback = (CancelHandle) ((CancelState) this.target).callback;
                    if (callback != null) {
                        callback.onCanceled();
                    }
                }
                return;
            case 7:
                ((ThreadLocal) ((CameraUpdater) this.target).threadState).set(Boolean.TRUE);
                return;
            case 8:
                ((CarrierHandler) this.target).sendEmptyMessage(1);
                return;
            default:
                ((Flusher) this.target).flush();
                return;
        }
    }
}
