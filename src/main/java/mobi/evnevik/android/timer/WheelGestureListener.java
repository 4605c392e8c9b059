package mobi.evnevik.android.timer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns drags and flings into wheel scrolling.
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView view;

	WheelGestureListener(WheelView view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// A touch stops a running scroll.
		view.scroller.forceFinished(true);
		view.cancelScrollMessages();
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		WheelView.startScrolling(view);
		WheelView.doScroll(view, (int) -distanceY);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Flings from 0 over an open range at half the finger's speed; WheelHandler scrolls each
		// step by the change in Y.
		view.flingOffset = 0;
		view.scroller.fling(0, 0, 0, (int) -velocityY / 2, 0, 0,
				-Integer.MAX_VALUE, Integer.MAX_VALUE);
		WheelView.sendScrollEndMessage(view);
		return true;
	}
}
