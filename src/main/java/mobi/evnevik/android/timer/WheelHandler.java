package mobi.evnevik.android.timer;

import android.os.Handler;
import android.os.Message;

/**
 * Steps the wheel's scroller: message 1 (scroll step) and message 0 (scroll end).
 */
final class WheelHandler extends Handler {

	final WheelView view;

	WheelHandler(WheelView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Scrolls by what the scroller moved since the last step; flingOffset holds its last Y.
		view.scroller.computeScrollOffset();
		int currY = view.scroller.getCurrY();
		int delta = view.flingOffset - currY;
		view.flingOffset = currY;
		if (delta != 0) {
			WheelView.doScroll(view, delta);
		}
		// Steps until the scroller is finished; then a scroll snaps to the nearest item and an
		// end stops scrolling.
		if (!view.scroller.isFinished()) {
			sendEmptyMessage(msg.what);
		} else if (msg.what == 1) {
			view.scrollToNearest();
		} else {
			view.stopScrolling();
		}
	}
}
