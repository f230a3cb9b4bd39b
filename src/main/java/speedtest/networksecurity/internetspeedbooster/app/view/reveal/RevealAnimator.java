/*
 * Wraps a platform Animator that RevealUtils creates, exposing duration, start and a listener
 * interface whose methods take no Animator argument.
 */
package speedtest.networksecurity.internetspeedbooster.app.view.reveal;

import android.animation.Animator;

/**
 * A circular reveal of a view, with a listener that hears it start, end, cancel and repeat.
 */
public class RevealAnimator {

    public interface Listener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final Animator animator;

    /**
     * Package-private, so only code in this package can wrap an animator.
     */
    RevealAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    /**
     * Each call adds another adapter rather than replacing one, so calling it twice delivers every
     * event twice.
     */
    public void setListener(final Listener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void start() {
        animator.start();
    }
}
