/*
 * Click listener for a VerticalStopDialog's right button: it runs onPositiveClick first, then
 * dismisses the dialog.
 */
package mobi.evnevik.android.timer;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final VerticalStopDialog dialog;

    PositiveClickListener(final VerticalStopDialog dialog) {
        super();
        this.dialog = dialog;
    }


    @Override
    public final void onClick(final View v) {
        dialog.onPositiveClick();
        dialog.dismiss();
    }
}
