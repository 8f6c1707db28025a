/*
 * Sets a view's visibility directly, using GONE rather than INVISIBLE so a hidden view takes no
 * layout space. HideOnEndListener applies the same hiding once an animation ends, which is how
 * UiUtils.hideView finishes its slide.
 */
package bridetix.osmanager.pro.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Hides the view when the animation ends.
     */
    public static final class HideOnEndListener extends AnimatorListenerAdapter {
        private final View view;

        public HideOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.GONE);
        }
    }
}
