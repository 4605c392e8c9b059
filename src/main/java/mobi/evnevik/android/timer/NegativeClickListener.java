/*
 * Click listener for a VerticalStopDialog's left button: it runs the dialog's onNegativeClick
 * callback first, then dismisses the dialog.
 */
package mobi.evnevik.android.timer;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final VerticalStopDialog dialog;

    NegativeClickListener(final VerticalStopDialog verticalStopDialog) {
        super();
        dialog = verticalStopDialog;
    }


    @Override
    public final void onClick(final View v) {
        dialog.onNegativeClick();
        dialog.dismiss();
    }
}
