package mobi.evnevik.android.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.autosleep.time.R;

/**
 * Numeric wheel view.
 */
public class WheelView extends View {
	/** Top and bottom shadows colors */
	private static final int[] SHADOWS_COLORS = new int[] { 0xAAAAAA,
			0xAAAAAA, 0xAAAAAA };

	/** Text font */
	private Typeface typeface = null;
	/** Text paint */
	private TextPaint itemPaint;
	/** Selected wheel paint */
	private TextPaint selectedPaint;
	/** Items layout */
	private StaticLayout itemsLayout;
	/** Unit layout */
	private StaticLayout unitLayout;
	/** Selected wheel layout */
	private StaticLayout selectedLayout;
	/** Value for text spacing */
	private int lineSpacing = 50;
	/** Items text size */
	private int textSize = 50;

	/** Unit label text */
	private String label;
	/** Center item drawable */
	private Drawable centerDrawable;

	/** Top shadow gradient */
	private GradientDrawable topShadow;
	/** Bottom shadow gradient */
	private GradientDrawable bottomShadow;

	/** Wheel scrolling */
	boolean scrolling;
	/** Scrolling offset */
	int scrollOffset;

	/** TouchEvent for rotation of view */
	private GestureDetector gestureDetector;
	/** Wheel scroller */
	Scroller scroller;
	/** Scrolling fling offset */
	int flingOffset;

	/** Wheel adapter */
	WheelAdapter adapter = null;
	/** Current item index */
	int currentItem = 0;

	/** Width of items layouts */
	private int itemWidth = 0;
	/** Width of label layouts */
	private int labelWidth = 0;

	/** Number of visible items */
	private int visibleItems = 5;
	/** Cached item height */
	private int cachedItemHeight = 0;

	/** True if cyclic wheels are possible */
	boolean cyclic = false;

	/** Listeners */
	private List changeListeners = new LinkedList();
	List scrollListeners = new LinkedList();

	/**
	 * Constructor
	 */
	public WheelView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initializes class data
	 * 
	 * @param context
	 *            the context
	 */
	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
	}

	/**
	 * Sets wheel adapter
	 * 
	 * @param adapter
	 *            the new wheel adapter
	 */
	public final void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		clearLayouts();
		invalidate();
	}

	/**
	 * Gets current value
	 * 
	 * @return the current value
	 */
	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item. Does nothing when index is out of range and the
	 * wheel is not cyclic.
	 * 
	 * @param index
	 *            the item index
	 */
	final void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}

		int itemCount = adapter.getItemCount();
		if (index < 0 || index >= itemCount) {
			// Cyclic wheels wrap out-of-range indexes. With 10 items, -3 becomes 7 and 12 becomes
			// 2.
			if (cyclic) {
				while (index < 0) {
					index += itemCount;
				}
				index %= itemCount;
			} else {
				return;
			}
		}
		// clearLayouts also resets scrollOffset to 0, which is why doScroll saves the offset
		// before calling this. Listeners get onChanged() with no values.
		if (index != currentItem) {
			clearLayouts();

			int old = currentItem;
			currentItem = index;

			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/**
	 * Resets current item to 0
	 */
	public final void setCurrentItemToZero() {
		setCurrentItem(0);
	}

	/**
	 * Make cycle
	 */
	public final void setCyclic() {
		cyclic = true;
		invalidate();
		clearLayouts();
	}

	/**
	 * Resets count of the visible items
	 */
	public final void resetVisibleItems() {
		// Only affects layouts built later; getItemHeight's fallback and the shadow heights both
		// divide by this count.
		visibleItems = 7;
		invalidate();
	}

	/**
	 * Sets text size and clears the line spacing
	 */
	public final void setTextSize(int size) {
		// Paints are created once, on the first measure, so a size set after that is not applied.
		// lineSpacing 0 likewise affects only layouts built afterwards.
		textSize = size;
		lineSpacing = 0;

	}

	/**
	 * Used only when the paints are first created in measureWidth.
	 */
	public final void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * Adds wheel changing listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public final void addChangeListener(OnWheelChangedListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * Add wheel scrolling listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public final void addScrollListener(OnWheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	/**
	 * Notifies changing listeners
	 * 
	 * @param oldValue
	 *            the old wheel value
	 * @param newValue
	 *            the new wheel value
	 */
	private void notifyChangingListeners(int oldValue, int newValue) {
		OnWheelChangedListener onWheelChangedListener;
		for (Iterator i = changeListeners.iterator(); i.hasNext();) {
			onWheelChangedListener = (OnWheelChangedListener) i.next();
			onWheelChangedListener.onChanged();
		}
	}

	private final int MSG_SCROLL_END = 0;
	private final int MSG_SCROLL_STEP = 1;
	Handler handler = new WheelHandler(this);

	/**
	 * Sends message to the handler
	 * 
	 * @param index
	 *            the the message index
	 */
	final void sendMessage(int index) {
		// Keeps at most one scroll message queued: a pending end or step is dropped before the new
		// one is sent.
		cancelScrollMessages();
		handler.sendEmptyMessage(index);
	}

	/**
	 * Cancel scrolling messages
	 */
	final void cancelScrollMessages() {
		handler.removeMessages(MSG_SCROLL_END);
		handler.removeMessages(MSG_SCROLL_STEP);
	}

	/**
	 * Scrolls the wheel to the nearest item
	 */
	final void scrollToNearest() {
		// If the wheel is off by more than half an item, it snaps on toward the next item, adding
		// 20 px. Example: item height 60 and offset 40 give 40 - 80 = -40. Offsets of 20 px or
		// less count as settled. Anything larger runs a 1000 ms scroller animation, stepped by the
		// handler.
		if (adapter == null)
			return;
		flingOffset = 0;
		int offset = scrollOffset;
		int itemHeight = getItemHeight();
		boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemCount()
				: currentItem > 0;
		if ((cyclic || needToIncrease)
				&& Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0)
				offset += itemHeight + 20;
			else
				offset -= itemHeight + 20;
		}
		if (Math.abs(offset) > 20) {
			scroller.startScroll(0, 0, 0, offset, 1000);
			sendMessage(MSG_SCROLL_STEP);
		} else {
			stopScrolling();
		}
	}

	/**
	 * Scrolls the wheel by the given distance and moves the current item
	 * accordingly
	 * 
	 * @param view
	 *            the wheel
	 * @param distance
	 *            the scrolling distance
	 */
	static void doScroll(WheelView view, int distance) {
		// Whole items scrolled = offset / item height, truncated toward zero. Positive offsets
		// move to lower indexes. Example: height 60 and offset 130 move back 2 items and leave 10
		// px. Cyclic wheels wrap. Non-cyclic wheels clamp to the ends: while scrolling,
		// scrolledItems is limited too; otherwise only the target item is clamped.
		int newItem = 0;
		view.scrollOffset += distance;
		int scrolledItems = view.scrollOffset / view.getItemHeight();
		int targetItem = view.currentItem - scrolledItems;
		if (view.cyclic && view.adapter.getItemCount() > 0) {
			while (targetItem < 0) {
				targetItem += view.adapter.getItemCount();
			}
			newItem = targetItem % view.adapter.getItemCount();
		} else if (view.scrolling) {
			if (targetItem < 0) {
				scrolledItems = view.currentItem;
			} else if (targetItem >= view.adapter.getItemCount()) {
				scrolledItems = view.currentItem - view.adapter.getItemCount() + 1;
				newItem = view.adapter.getItemCount() - 1;
			} else {
				newItem = targetItem;
			}
		} else {
			newItem = Math.min(Math.max(targetItem, 0),
					view.adapter.getItemCount() - 1);
		}
		// changing the item clears the offset, so keep it here
		int offset = view.scrollOffset;
		if (newItem != view.currentItem) {
			view.setCurrentItem(newItem);
		} else {
			view.invalidate();
		}
		// Keeps only the part-item remainder. Offsets above the view height are folded to between
		// one and two heights: height 300 and offset 750 give 450.
		view.scrollOffset = offset - view.getItemHeight() * scrolledItems;
		if (view.scrollOffset > view.getHeight()) {
			view.scrollOffset = view.scrollOffset % view.getHeight()
					+ view.getHeight();
		}
	}

	/**
	 * Marks the wheel and its scroll listeners as scrolling
	 */
	static void startScrolling(WheelView view) {
		// Only the first call sets the flags, on the wheel and on each scroll listener.
		if (!view.scrolling) {
			view.scrolling = true;
			Iterator iterator = view.scrollListeners.iterator();
			while (iterator.hasNext()) {
				((OnWheelScrollListener) iterator.next()).scrolling = true;
			}
		}
	}

	/**
	 * Sends the scroll end message to the handler
	 */
	static void sendScrollEndMessage(WheelView view) {
		view.sendMessage(view.MSG_SCROLL_END);
	}

	/**
	 * Calculates control width and creates text layouts
	 * 
	 * @param widthSize
	 *            the input layout width
	 * @param mode
	 *            the layout mode
	 * @return the calculated control width
	 */
	private int measureWidth(int widthSize, int mode) {
		// Paints, centre drawable and shadows are created lazily once; the background is set on
		// every measure.
		int width;

		if (itemPaint == null) {
			itemPaint = new TextPaint(Paint.FAKE_BOLD_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			itemPaint.setTextSize(textSize);
			itemPaint.setTypeface(typeface);
		}

		if (selectedPaint == null) {
			selectedPaint = new TextPaint(Paint.FAKE_BOLD_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			selectedPaint.setTextSize(textSize);
			selectedPaint.setTypeface(typeface);
			selectedPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}

		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(
					R.drawable.wheel_val);
		}

		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}
		
		setBackgroundResource(R.drawable.wheel_bg);

		// width of the longest item text
		int maxLength = getMaxTextLength();
		if (maxLength > 0) {
			// Width assumes every character is as wide as "0". Max length 2 with a 28 px digit
			// gives 56, plus 10, so 66. With no label the natural width is 66 + 20 = 86, plus 8
			// more when a label exists.
			float textWidth = FloatMath.ceil(Layout.getDesiredWidth("0",
					itemPaint));
			itemWidth = (int) (maxLength * textWidth);
		} else {
			itemWidth = 0;
		}
		itemWidth += 10; // make it some more

		labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(this.label,
					selectedPaint));
		}

		boolean recalculate = false;
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
			recalculate = true;
		} else {
			width = itemWidth + labelWidth + 20;
			if (labelWidth > 0) {
				width += 8;
			}

			// Check against our minimum width
			width = Math.max(width, getSuggestedMinimumWidth());

			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
				recalculate = true;
			}
		}
		// A forced width minus 28 px of padding is split between items and label in proportion to
		// their natural widths. Example: items 66, label 34 and width 128 give pure 100, split 66
		// / 34. Layouts are built only if itemWidth ends up positive.
		if (recalculate) {
			// recalculate width
			int pureWidth = width - 20 - 8;
			if (pureWidth <= 0) {
				itemWidth = labelWidth = 0;
			}
			if (labelWidth > 0) {
				double newWidthItems = (double) itemWidth * pureWidth
						/ (itemWidth + labelWidth);
				itemWidth = (int) newWidthItems;
				labelWidth = pureWidth - itemWidth;
			} else {
				itemWidth = pureWidth + 8;
			}
		}

		if (itemWidth > 0) {
			buildLayouts(itemWidth, labelWidth);
		}

		return width;
	}

	/**
	 * Builds layouts
	 */
	private void buildLayouts(int itemsWidth, int labelWidth) {
		// Layouts are rebuilt only when missing or wider than needed; otherwise they are widened
		// in place. While scrolling, selectedLayout is dropped and the centre text is drawn inside
		// itemsLayout instead.
		if (itemsLayout == null || itemsLayout.getWidth() > itemsWidth) {
			itemsLayout = new StaticLayout(buildVisibleItemsText(scrolling),
					itemPaint, itemsWidth,
					labelWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER, 1, lineSpacing,
					false);
		} else {
			itemsLayout.increaseWidthTo(itemsWidth);
		}

		if (!scrolling
				&& (selectedLayout == null || selectedLayout.getWidth() > itemsWidth)) {
			String SelectedStr = null;
			if (adapter != null) {
				SelectedStr = adapter.getItem(currentItem);
			}
			if (SelectedStr == null) {
				SelectedStr = "";
			}
			selectedLayout = new StaticLayout(SelectedStr, selectedPaint,
					itemsWidth,
					labelWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER, 1, lineSpacing,
					false);
		} else if (scrolling) {
			selectedLayout = null;
		} else {
			selectedLayout.increaseWidthTo(itemsWidth);
		}

		if (labelWidth > 0) {
			if (unitLayout == null || unitLayout.getWidth() > labelWidth) {
				unitLayout = new StaticLayout(label, selectedPaint, labelWidth,
						Layout.Alignment.ALIGN_NORMAL, 1, lineSpacing, false);
			} else {
				unitLayout.increaseWidthTo(labelWidth);
			}
		}
	}

	/**
	 * Returns text item by index
	 * 
	 * @param index
	 *            the item index
	 * @return the item or null
	 */
	private String getItemText(int index) {
		// Returns null outside the range unless cyclic; cyclic indexes wrap like in
		// setCurrentItem.
		if (adapter == null || adapter.getItemCount() == 0) {
			return null;
		}
		int count = adapter.getItemCount();

		if ((index < 0 || index >= count) && !cyclic) {
			return null;
		} else {
			while (index < 0) {
				index = count + index;
			}
		}

		index %= count;
		return adapter.getItem(index);
	}

	/**
	 * Builds text depending on current value
	 * 
	 * @return the text
	 */
	private String buildVisibleItemsText(boolean cyclic) {
		// Builds 2 * (visibleItems / 2 + 1) + 1 lines centred on currentItem: 7 lines when 5 are
		// visible, one extra above and below. buildLayouts passes the scrolling flag as the
		// parameter. When it is false, the centre line stays blank because selectedLayout draws
		// that item.
		StringBuilder sb = new StringBuilder();
		int count = visibleItems / 2 + 1;

		for (int i = currentItem - count; i <= currentItem + count; i++) {
			if (cyclic || i != currentItem) {
				String itemStr = getItemText(i);
				if (itemStr != null) {
					sb.append(itemStr);
				}
			}
			if (i < currentItem + count) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Stops scrolling
	 */
	final void stopScrolling() {
		if (scrolling) {
			for (Iterator i = scrollListeners.iterator(); i.hasNext();) {
				((OnWheelScrollListener) i.next()).scrolling = false;
			}
			scrolling = false;
		}
		clearLayouts();
		invalidate();
	}

	/**
	 * Clears layouts
	 */
	private void clearLayouts() {
		itemsLayout = null;
		selectedLayout = null;
		scrollOffset = 0;
	}

	/**
	 * Returns height of wheel item
	 * 
	 * @return the item height
	 */
	final int getItemHeight() {
		if (cachedItemHeight != 0) {
			return cachedItemHeight;
		}

		if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			cachedItemHeight = itemsLayout.getLineTop(2)
					- itemsLayout.getLineTop(1);
			return cachedItemHeight;
		}

		return getHeight() / visibleItems;
	}

	/**
	 * Returns the max item length that can be present
	 * 
	 * @return the max length
	 */
	private int getMaxTextLength() {
		WheelAdapter adapter = this.adapter;
		if (adapter == null) {
			return 0;
		}

		// A positive maximum from the adapter wins. Otherwise only nearby items are scanned:
		// current 10 with 5 visible checks indexes 8 to 14.
		int voodooLength = adapter.getMaximumLength();
		if (voodooLength > 0) {
			return voodooLength;
		}

		int adapterLength = 0;
		int start = Math.max(currentItem - visibleItems / 2, 0);
		int end = Math.min(currentItem + visibleItems, adapter.getItemCount());
		for (int i = start; i < end; i++) {
			String item = adapter.getItem(i);
			if (item != null && (adapterLength == 0 || adapterLength < item.length())) { 
				adapterLength = item.length();
			}
		}

		return adapterLength;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Layouts cleared by clearLayouts are rebuilt here. If the view was never measured, its
		// current width is used as an exact width.
		if (itemsLayout == null) {
			if (itemWidth == 0) {
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			} else {
				buildLayouts(itemWidth, labelWidth);
			}
		}

		if (itemWidth > 0) {
			int left = 10;
			int top = -40;
			canvas.save();
			canvas.translate(left, top);

			canvas.save();
			canvas.translate(0, -itemsLayout.getLineTop(1) + scrollOffset);
			itemPaint.setColor(0xFF727272);
			itemPaint.drawableState = getDrawableState();
			itemsLayout.draw(canvas);
			canvas.restore();

			selectedPaint.setColor(0xFF00F0FF);
			selectedPaint.drawableState = getDrawableState();
			Rect r = new Rect();
			itemsLayout.getLineBounds(visibleItems / 2, r);

			// draw label
			if (unitLayout != null) {
				canvas.save();
				canvas.translate(itemsLayout.getWidth() + 8, r.top);
				unitLayout.draw(canvas);
				canvas.restore();
			}

			if (selectedLayout != null) {
				canvas.save();
				canvas.translate(0, r.top + scrollOffset);
				selectedLayout.draw(canvas);
				canvas.restore();
			}

			canvas.restore();
		}

		// draw the val
		int cy = getHeight() / 2;
		int hh = getItemHeight() / 2;
		// The highlight is one item tall and centred vertically. Each shadow covers one item slot,
		// height / visibleItems.
		centerDrawable.setBounds(0, cy - hh, getWidth(), cy + hh);
		centerDrawable.draw(canvas);

		// draw shadows
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		topShadow.draw(canvas);

		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems,
				getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = measureWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Check against our minimum height
			height = itemsLayout == null ? 0 : Math.max((getItemHeight() * visibleItems) - 80
					- lineSpacing, getSuggestedMinimumHeight());

			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed. Without an adapter touches do nothing; a finger lift the
		// detector does not handle snaps to the nearest item.
		if (adapter != null && !gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			scrollToNearest();
		}
		return true;
	}

	/**
	 * Gesture listener
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);

}
