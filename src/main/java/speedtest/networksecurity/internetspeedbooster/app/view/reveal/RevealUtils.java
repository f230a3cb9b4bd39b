/*
 * Builds the platform circular reveal for a view and wraps it in a RevealAnimator.
 */
package speedtest.networksecurity.internetspeedbooster.app.view.reveal;

import android.view.View;
import android.view.ViewAnimationUtils;

public class RevealUtils {

    /**
     * A circle centred at (centerX, centerY) in the view's coordinates that grows from startRadius
     * to endRadius, showing the view inside it.
     */
    public static RevealAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // The returned animator is not yet started; the caller sets duration and listener, then
        // calls start.
        return new RevealAnimator(ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
