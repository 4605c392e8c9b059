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

import java.util.List;

import mobi.evnevik.android.fw3.promo.AdData;

/**
 * Shows the first ad item, its name and long intro, and a Close button. promptInfo is the ad's
 * report info; this stand-in reports nothing.
 */
public final class OwnDialog extends Dialog implements View.OnClickListener {

	public OwnDialog(Context ctx, List<AdData> content, String promptInfo) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(24, 24, 24, 24);
		AdData item = content.get(0);
		layout.addView(text(ctx, item.getAppName()));
		layout.addView(text(ctx, item.getLongIntro()));
		Button close = new Button(ctx);
		close.setText("Close");
		close.setOnClickListener(this);
		layout.addView(close);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private static TextView text(Context ctx, String s) {
		TextView tv = new TextView(ctx);
		tv.setText(s);
		tv.setTextColor(Color.BLACK);
		return tv;
	}
}
