package mobi.evnevik.android.timer;

import android.os.Handler;
import android.os.Message;

/**
 * Steps the wheel's scroller: message 0 (a fling, sent through sendScrollEndMessage) and
 * message 1 (the snap to the nearest item that scrollToNearest starts).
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
		// Steps until the scroller is finished; then a fling snaps to the nearest item and a
		// snap stops scrolling.
		if (!view.scroller.isFinished()) {
			sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			view.scrollToNearest();
		} else {
			view.stopScrolling();
		}
	}
}
