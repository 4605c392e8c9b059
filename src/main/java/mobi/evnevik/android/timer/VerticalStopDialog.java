/*
 * Base confirmation dialog that inflates a title, message and two-button layout, lets subclasses
 * supply the texts through initContent, and scales the layout and text to the screen height.
 * onCreate sets default button labels, calls initContent and reads the screen height. It then
 * sizes each block through setViewSize and picks a text size by height band. Last, it wires
 * NegativeClickListener to the left button and PositiveClickListener to the right.
 */
package mobi.evnevik.android.timer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.autosleep.time.R;

public abstract class VerticalStopDialog extends Dialog {

    protected String title;
    protected String message;
    protected String positiveText;
    protected String negativeText;

    int screenHeight;

    public VerticalStopDialog(final Context context) {
        super(context, R.style.DialogTimeOver);
    }

    /**
     * Applies one size, in scaled pixels as TextView.setTextSize takes it, to the title, the
     * message and both buttons.
     */
    private void setTextSizes(final int size) {
        TextView titleTextView = (TextView) findViewById(R.id.vertival_stop_dialog_title);
        titleTextView.setTextSize(size);

        TextView messageTextView = (TextView) findViewById(R.id.vertival_stop_dialog_message);
        messageTextView.setTextSize(size);

        Button buttonLeft = (Button) findViewById(R.id.vertival_stop_dialog_linear_left);
        buttonLeft.setTextSize(size);

        Button buttonRight = (Button) findViewById(R.id.vertival_stop_dialog_linear_right);
        buttonRight.setTextSize(size);
    }

    /**
     * Scales design sizes to the screen height: heights of 320 px or less divide by 1000 and
     * taller ones by 1280, while a 0 argument leaves that dimension as laid out. Example: at 1920
     * px a width of 627 becomes 1920*627/1280 = 940 after integer division, and at 320 px it
     * becomes 320*627/1000 = 200.
     */
    private void setViewSize(final View v,
            final int width,
            final int height) {
        if (width != 0) {
            if (screenHeight <= 320) {
                v.getLayoutParams().width = screenHeight * width / 1000;
            } else {
                v.getLayoutParams().width = screenHeight * width / 1280;
            }
        }
        if (height != 0) {
            if (screenHeight <= 320) {
                v.getLayoutParams().height = (screenHeight * height / 1000);
            } else {
                v.getLayoutParams().height = screenHeight * height / 1280;
            }
        }
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();

    public abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = 0;
        setContentView(R.layout.custom_dialog);
        positiveText = getContext().getResources().getString(R.string.vertival_dialog_ok);
        negativeText = getContext().getResources().getString(R.string.vertival_dialog_cancel);
        setCanceledOnTouchOutside(false);
        initContent();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Must be read before the setViewSize calls below; left at 0, every scaled width and
        // height would come out as 0.
        screenHeight = dm.heightPixels;

        // / set width and height of widget
        setViewSize(findViewById(R.id.vertival_stop_dialog_layout), 627, 317);

        TextView titleTextView = (TextView) findViewById(R.id.vertival_stop_dialog_title);
        TextView messageTextView = (TextView) findViewById(R.id.vertival_stop_dialog_message);
        titleTextView.setText(title);
        messageTextView.setText(message);

        setViewSize(findViewById(R.id.vertival_stop_dialog_layout_title), 624, 100);
        setViewSize(findViewById(R.id.vertival_stop_dialog_layout_message), 624, 90);
        setViewSize(findViewById(R.id.vertival_stop_dialog_view1), 624, 24);
        setViewSize(findViewById(R.id.vertival_stop_dialog_click), 624, 103);

        Button buttonLeft = (Button) findViewById(R.id.vertival_stop_dialog_linear_left);
        Button buttonRight = (Button) findViewById(R.id.vertival_stop_dialog_linear_right);

        buttonLeft.setText(negativeText);
        buttonRight.setText(positiveText);

        setViewSize(buttonLeft, 0, 103);
        setViewSize(buttonRight, 0, 103);

        // / set text size of widget

        if (screenHeight >= 1280) {
            // Bands are checked from the largest: a 1920 px screen gets 20, 1024 px gets 16 and
            // 720 px gets 15, while below 480 px no branch runs and the layout's own text sizes
            // remain.
            size = 20;
            setTextSizes(size);
        } else if (screenHeight >= 800) {
            size = 16;
            setTextSizes(size);
        } else if (screenHeight >= 480) {
            size = 15;
            setTextSizes(size);
        }

        buttonLeft.setOnClickListener(new NegativeClickListener(this));
        buttonRight.setOnClickListener(new PositiveClickListener(this));
    }

    /**
     * Always passes false whatever the argument is, so touches outside never cancel this dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(final boolean b) {
        super.setCanceledOnTouchOutside(false);
    }

}
