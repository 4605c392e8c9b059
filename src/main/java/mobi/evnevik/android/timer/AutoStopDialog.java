/*
 * Base dialog that inflates a fixed layout with a title, a message, optional name and time lines
 * and two buttons, and lets each subclass supply the texts. onCreate finds the views and hides the
 * name and time lines. It then sets default button labels and calls initContent, where a subclass
 * can overwrite any text field or reveal the hidden lines. Only after that are all the texts
 * copied into the views. The left button carries the negative label and the right button the
 * positive label, and each is wired to a listener built with this dialog.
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

public abstract class AutoStopDialog extends Dialog {

    protected String title;
    protected String message;
    protected String positiveText;
    protected String negativeText;
    protected String nameText;
    protected String timeText;

    TextView nameView;
    TextView timeView;

    int screenHeight;

    public AutoStopDialog(final Context context) {
        super(context, R.style.DialogTimeOver);
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();

    public abstract void initContent();

    @Override
    protected void onCreate(final Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.custom_dialog_not_change_code_size);
        TextView titleTextView = (TextView) findViewById(R.id.auto_vertival_stop_dialog_title);
        TextView messageTextView = (TextView) findViewById(R.id.auto_vertival_stop_dialog_message);
        nameView = (TextView) findViewById(R.id.auto_vertival_stop_dialog_message_name);
        timeView = (TextView) findViewById(R.id.auto_vertival_stop_dialog_message_time);
        // The name and time lines stay hidden unless initContent makes them visible.
        nameView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        Button buttonLeft = (Button) findViewById(R.id.auto_vertival_stop_dialog_linear_left);
        Button buttonRight = (Button) findViewById(R.id.auto_vertival_stop_dialog_linear_right);

        // Defaults are assigned before initContent runs, so a subclass that sets positiveText or
        // negativeText there replaces them.
        positiveText = getContext().getResources().getString(R.string.vertival_dialog_ok);
        negativeText = getContext().getResources().getString(R.string.vertival_dialog_cancel);
        setCanceledOnTouchOutside(false);
        // nameView and timeView are already found when this runs, so a subclass may change their
        // visibility, and every text field it sets is picked up by the setText calls below.
        initContent();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        titleTextView.setText(title);
        messageTextView.setText(message);
        nameView.setText(nameText);
        timeView.setText(timeText);

        buttonLeft.setText(negativeText);
        buttonRight.setText(positiveText);
        buttonLeft.setOnClickListener(new AutoStopNegativeClickListener(this));
        buttonRight.setOnClickListener(new AutoStopPositiveClickListener(this));
    }

    /**
     * Ignores its argument and always passes false, so neither this dialog nor a caller can turn
     * on cancel-by-outside-touch.
     */
    @Override
    public void setCanceledOnTouchOutside(final boolean b) {
        super.setCanceledOnTouchOutside(false);
    }

}
