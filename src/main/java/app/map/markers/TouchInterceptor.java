package app.map.markers;

import android.view.MotionEvent;

/**
 * The class is open so subclasses can override shouldConsumeTouch to intercept events.
 */
public class TouchInterceptor {

    public boolean shouldConsumeTouch(MotionEvent event) {
        return false; // Default implementation: don't consume touch
    }

}
