// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import mobi.evnevik.android.fw3.promo.AdData;

/**
 * Asks "Exit?" and shows the ad items' names when there are any. Exit, Background (only when
 * background is true) and Cancel hand BUTTON_POSITIVE (-1), BUTTON_NEUTRAL (-3) and
 * BUTTON_NEGATIVE (-2) to the exit listener, then close the dialog. promptInfo is the ad's report
 * info; this stand-in reports nothing.
 */
public final class ExitDialog extends AdDialog {

	private final Button exitButton;
	private Button backgroundButton;
	private DialogInterface.OnClickListener onExitListener;

	public ExitDialog(Activity activity, boolean background, List<AdData> exitContent, String promptInfo) {
		super(activity, 0);
		addText("Exit?");
		if (exitContent != null) {
			for (AdData item : exitContent) {
				addText(item.getAppName());
			}
		}
		LinearLayout buttons = new LinearLayout(activity);
		exitButton = addButton(buttons, "Exit");
		if (background) {
			backgroundButton = addButton(buttons, "Background");
		}
		addButton(buttons, "Cancel");
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setOnExitListener(DialogInterface.OnClickListener listener) {
		onExitListener = listener;
	}

	@Override
	public void onClick(View v) {
		int which = DialogInterface.BUTTON_NEGATIVE;
		if (v == exitButton) {
			which = DialogInterface.BUTTON_POSITIVE;
		} else if (v == backgroundButton) {
			which = DialogInterface.BUTTON_NEUTRAL;
		}
		if (onExitListener != null) {
			onExitListener.onClick(this, which);
		}
		dismiss();
	}
}
