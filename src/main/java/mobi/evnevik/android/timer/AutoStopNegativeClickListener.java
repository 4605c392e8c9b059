/*
 * Hands a click to AutoStopDialog's onNegativeClick, then dismisses that dialog, whatever the
 * handler did.
 */
package mobi.evnevik.android.timer;

import android.view.View;

final class AutoStopNegativeClickListener implements View.OnClickListener {
    final AutoStopDialog dialog;

    AutoStopNegativeClickListener(final AutoStopDialog dialog) {
        super();
        this.dialog = dialog;
    }


    @Override
    public final void onClick(final View v) {
        // Called before dismiss, so the handler runs while the dialog is not yet dismissed.
        dialog.onNegativeClick();
        dialog.dismiss();
    }
}
