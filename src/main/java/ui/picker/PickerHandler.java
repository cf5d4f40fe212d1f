/*
 * Message handler for NumberPickerView, with one of two behaviors fixed at construction. The
 * looper constructor sets mode 0: for message 1 it polls until k0 reports finished, settles the
 * remaining offset and sends a delayed follow-up, and for message 2 it passes the arguments to
 * NumberPickerView.a. The no-argument constructor sets mode 1, which handles message 2 the same
 * way and handles message 3 by requesting a layout.
 */
package ui.picker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

public final class PickerHandler extends Handler {

    public final int mode;

    public final NumberPickerView picker;

    /**
     * Messages are processed on the thread of the given looper.
     */
    public PickerHandler(NumberPickerView numberPickerView, Looper looper) {
        super(looper);
        this.mode = 0;
        this.picker = numberPickerView;
    }

    public PickerHandler(NumberPickerView numberPickerView) {
        // The no-argument Handler constructor binds to the calling thread's looper and throws if
        // that thread has none.
        super();
        this.mode = 1;
        this.picker = numberPickerView;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
                int i = msg.what;
                NumberPickerView numberPickerView = this.picker;
                if (i != 1) {
                    if (i == 2) {
                        NumberPickerView.a(numberPickerView, msg.arg1, msg.arg2, msg.obj);
                        return;
                    }
                    return;
                }
                // While k0 is not finished, the same check is re-sent through t0 every 32 ms, with
                // m(1) called first when x0 is 0.
                boolean isFinished = numberPickerView.k0.isFinished();
                int duration = 0;
                if (!isFinished) {
                    if (numberPickerView.x0 == 0) {
                        numberPickerView.m(1);
                    }
                    numberPickerView.t0.sendMessageDelayed(NumberPickerView.g(1, 0, 0, msg.obj), 32L);
                    return;
                }
                int pickedIndex;
                if (numberPickerView.L0 != 0) {
                    if (numberPickerView.x0 == 0) {
                        numberPickerView.m(1);
                    }
                    int offset = numberPickerView.L0;
                    int itemHeight = numberPickerView.G0;
                    // An offset below minus half of G0 moves forward by the rest of an item; any
                    // other offset moves back by the offset itself. For example, with G0 100, L0
                    // -70 gives distance 30, duration 90 and 270 passed to startScroll, and L0 -30
                    // gives duration 90 and a move of -30.
                    if (offset < (-itemHeight) / 2) {
                        int distance = itemHeight + offset;
                        duration = (int) (distance * 300.0f / itemHeight);
                        numberPickerView.k0.startScroll(0, numberPickerView.M0, 0, distance, duration * 3);
                        pickedIndex = numberPickerView.j(numberPickerView.M0 + numberPickerView.G0 + numberPickerView.L0);
                    } else {
                        duration = (int) ((-offset) * 300.0f / itemHeight);
                        numberPickerView.k0.startScroll(0, numberPickerView.M0, 0, offset, duration * 3);
                        pickedIndex = numberPickerView.j(numberPickerView.M0 + numberPickerView.L0);
                    }
                    numberPickerView.postInvalidate();
                } else {
                    numberPickerView.m(0);
                    pickedIndex = numberPickerView.j(numberPickerView.M0);
                }
                Message pickedMessage = NumberPickerView.g(2, numberPickerView.O, pickedIndex, msg.obj);
                // The follow-up goes through u0 when j0 is set and through t0 otherwise, after
                // twice the computed duration: 180 ms in the example above.
                if (numberPickerView.j0) {
                    numberPickerView.u0.sendMessageDelayed(pickedMessage, duration * 2);
                    return;
                } else {
                    numberPickerView.t0.sendMessageDelayed(pickedMessage, duration * 2);
                    return;
                }
            // Every case-0 path returns, so mode 0 never reaches this branch.
            default:
                super.handleMessage(msg);
                int what = msg.what;
                NumberPickerView view = this.picker;
                if (what != 2) {
                    if (what == 3) {
                        view.requestLayout();
                        return;
                    }
                    return;
                }
                NumberPickerView.a(view, msg.arg1, msg.arg2, msg.obj);
                return;
        }
    }
}
