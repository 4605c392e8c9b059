// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stand-in dialogs' plain look: dark text in a white column, buttons that close the dialog.
 */
abstract class AdDialog extends Dialog implements View.OnClickListener {

	final LinearLayout layout;

	AdDialog(Context ctx, int theme) {
		super(ctx, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(24, 24, 24, 24);
	}

	final void addText(String s) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setTextColor(Color.BLACK);
		layout.addView(tv);
	}

	final Button addButton(LinearLayout parent, String s) {
		Button b = new Button(getContext());
		b.setText(s);
		b.setOnClickListener(this);
		parent.addView(b);
		return b;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
