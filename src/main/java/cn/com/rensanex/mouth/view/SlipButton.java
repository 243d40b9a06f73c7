/*
 * Draws a pill-shaped on/off switch with the canvas instead of images: the track takes one colour
 * per state and a round knob sits at the right end when checked and at the left when not. Each
 * finished touch goes through performClick, which flips the state, redraws and then reports the
 * new state.
 */
package cn.com.rensanex.mouth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** An on/off switch; a tap flips it and tells the OnChangedListener. */
public class SlipButton extends View {

	public interface OnChangedListener {
		void onChange(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Changes the state and redraws without telling the listener. Only performClick notifies it.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default size is 50 x 28 dp, for example 100 x 56 px at density 2, unless the
		// parent's measure spec limits it through resolveSize.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so the track ends are semicircles. With h = 56 the
		// knob has radius 26 and is centred 28 px from the end it sits at.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? 0xFF4CAF50 : 0xFFCCCCCC);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release toggles. Down and move are consumed through the return value so the
		// view keeps getting the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so onChange gets the new value.
		setChecked(!checked);
		if (listener != null) {
			listener.onChange(checked);
		}
		return super.performClick();
	}
}
