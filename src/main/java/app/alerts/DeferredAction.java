package app.alerts;

import com.obnenor.mobile.databinding.ViewManagerTeamViewBinding;
import com.obnenor.mobile.ui.views.TimePickerHM;
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView;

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
            case 1:
                TimePickerHM timePicker = (TimePickerHM) this.target;
                // Keeps stepping the pressed field while exactly one of them is long-pressed
                if (!timePicker.isHoursLongPressed || !timePicker.isMinutesLongPressed) {
                    if (timePicker.isHoursLongPressed) {
                        timePicker.setCurrentTime(true);
                        // Each step reposts this action after 150 ms; the loop ends on the first
                        // run where the pressed flag is clear.
                        timePicker.mainHandler.postDelayed(new DeferredAction(timePicker, 1), 150L);
                        return;
                    } else if (timePicker.isMinutesLongPressed) {
                        timePicker.setCurrentTime(false);
                        timePicker.mainHandler.postDelayed(new DeferredAction(timePicker, 1), 150L);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 2:
                ViewManagerTeamViewBinding binding = ((ManagerTeamView) this.target).binding;
                binding.getScrollView().scrollTo(0, binding.getRvCarrierList().getBottom());
                return;
            default:
                // The other modes were library tasks (analytics, executors, camera, queues) and
                // a service report whose coroutine is not in the app; nothing posts them.
                return;
        }
    }
}
