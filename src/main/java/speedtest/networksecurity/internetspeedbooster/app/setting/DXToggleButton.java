/*
 * An image button that keeps its own on/off flag and shows it by swapping between an on and an off
 * drawable. A click toggles the flag through performClick unless a click listener already handled
 * it. setChecked refreshes both the drawable state and the image. While the button is disabled,
 * its background is dimmed by an alpha value read from XML.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fly.speedbooster.R;

import speedtest.networksecurity.internetspeedbooster.res.StyleableAttrs;

public class DXToggleButton extends ImageView {

    private float disabledAlpha;
    private boolean checked = false;

    public DXToggleButton( Context context ) {
        super( context );
        init( context );
    }

    public DXToggleButton( Context context, AttributeSet attrs ) {
        super( context, attrs );

        TypedArray a = context.obtainStyledAttributes( attrs, StyleableAttrs.DXToggleButton );
        // Index 2 of the styleable array gives the disabled alpha, which is 0.5 if unset. The
        // one-argument constructor never sets it, so there disabledAlpha stays 0 and a disabled
        // background becomes fully transparent.
        disabledAlpha = a.getFloat( 2, 0.5f );
        a.recycle();
        init( context );
    }

    private void init( Context context ) {
        updateImage();
    }

    private void updateImage() {
        if( checked )
            setImageResource( R.drawable.dx_toggle_button_on );
        else
            setImageResource( R.drawable.dx_toggle_button_off );
    }

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // dim the background while disabled
        Drawable background = getBackground();
        if( background != null ) {
            // For example, a disabledAlpha of 0.5 gives (int)(255 * 0.5) = 127.
            int alpha = isEnabled() ? 0xff : (int)( 0xff * disabledAlpha );
            background.setAlpha( alpha );
        }

        updateImage();
    }

    @Override
    public boolean performClick() {
        boolean handled = false;

        // super.performClick returns false when no click listener is set, so only then does the
        // button toggle itself.
        if( !super.performClick() ) {
            toggle();
            handled = false;
        } else
            handled = true;

        return handled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked( boolean checked ) {
        if( this.checked != checked ) {
            this.checked = checked;
            refreshDrawableState();
            updateImage();
        }
    }

    public void toggle() {
        setChecked( !checked );
    }
}
