package mobi.evnevik.android.timer.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Draws the part of the countdown that remains. Vertical gets a ring around its centre in the time
 * text's colour, swept clockwise from the top; once Horizontal sets a block colour, a block whose
 * width follows the remaining part is drawn instead. A total of 0 draws nothing.
 */
public class PaintView extends View {
	int screenWidth;
	TextView textView;
	float total;
	float remaining;
	// 0 until setBlockColor is called: the ring is drawn.
	int blockColor = 0;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF area = new RectF();

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setup(int screenWidth, int screenHeight, TextView textView) {
		this.screenWidth = screenWidth;
		this.textView = textView;
	}

	public final void setProgress(float total, float remaining) {
		this.total = total;
		this.remaining = remaining;
		invalidate();
	}

	public final void setBlockColor(int color) {
		blockColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (total <= 0)
			return;
		if (blockColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(blockColor);
			canvas.drawRect(0, 0, getWidth() * remaining / total, getHeight(), paint);
		} else {
			// The radius is Vertical's: for a width of 720, 240 - 14 = 226.
			float radius = screenWidth / 3 - screenWidth / 50;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(screenWidth / 60 + 1);
			paint.setColor(textView.getCurrentTextColor());
			area.set(getWidth() / 2 - radius, getHeight() / 2 - radius,
					getWidth() / 2 + radius, getHeight() / 2 + radius);
			canvas.drawArc(area, -90, 360 * remaining / total, false, paint);
		}
	}
}
