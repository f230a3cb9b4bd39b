/*
 * A Dialog without the window title, whose common_dialog layout holds every part; the constructor
 * looks the views up once and the setters fill them in. The icon, message and input field are made
 * visible only by their setter or by showInput, and a button click does nothing but call the
 * listener set for that button. getInputText reads the field whatever its visibility.
 */
package speedtest.networksecurity.internetspeedbooster.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fly.speedbooster.R;

/**
 * A dialog with a title, an optional icon, message and text field, and two buttons. The buttons
 * run only the listeners given to them; a listener dismisses the dialog itself.
 */
public class InputDialog extends Dialog {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final Button negativeButton;
    private final Button positiveButton;

    public InputDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        inputView = (EditText) findViewById(R.id.input);
        negativeButton = (Button) findViewById(R.id.negative);
        positiveButton = (Button) findViewById(R.id.positive);
    }

    /**
     * Only this resource-id overload writes to the layout's title view; setTitle(CharSequence) is
     * still Dialog's own.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void showInput() {
        inputView.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        // An EditText's text is never null, so an empty field gives an empty string.
        return inputView.getText().toString();
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }
}
