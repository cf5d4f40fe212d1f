/*
 * Animation listener that, when an animation finishes, sets the visibility of a fragment's
 * animatedView taken from its view binding. The constructor fixes the target fragment, the wanted
 * visibility and a type code picking how the target is cast. Start and repeat events are ignored.
 */
package app.pridanex.sos;

import android.view.View;
import android.view.animation.Animation;

import com.obnenor.mobile.databinding.PridanexTalnoNiaBinding;
import app.dialog.BaseFragment;
import talnonia.TalnoNiaFragment;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final int animationType;
    public final BaseFragment target;
    public final boolean visible;

    public VisibilityAnimationListener(BaseFragment target, boolean visible, int animationType) {
        this.animationType = animationType;
        this.target = target;
        this.visible = visible;
    }

    /**
     * Nothing happens when the animation begins; visibility changes only at its end.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    // Shows or hides the target's animated view once the animation is over.
    @Override
    public void onAnimationEnd(Animation animation) {
        // Type 0 casts the target to PridanexTalnoNia and any other value to TalnoNiaFragment. A
        // target of the other kind throws ClassCastException.
        switch (this.animationType) {
            case 0: {
                PridanexTalnoNia dialogWnd = (PridanexTalnoNia) this.target;
                View view = null;
                // A null binding leaves view null, so the visibility change is skipped instead of
                // throwing.
                PridanexTalnoNiaBinding binding = dialogWnd.getBinding();
                if (binding != null) {
                    view = binding.animatedView;
                }
                if (view != null) {
                    // 0 and 8 are View.VISIBLE and View.GONE, so a hidden view also gives up its
                    // layout space.
                    view.setVisibility(this.visible ? 0 : 8);
                }
                return;
            }
            default: {
                TalnoNiaFragment fragmentWnd = (TalnoNiaFragment) this.target;
                View view = null;
                // TalnoNiaFragment returns the same PridanexTalnoNiaBinding type, so this branch
                // repeats the first branch's steps.
                PridanexTalnoNiaBinding binding = fragmentWnd.getBinding();
                if (binding != null) {
                    view = binding.animatedView;
                }
                if (view != null) {
                    view.setVisibility(this.visible ? 0 : 8);
                }
                return;
            }
        }
    }

    /**
     * Repeats need no handling here.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
