/*
 * Replaces ImageView drawing: each onDraw turns the drawable into a bitmap shader scaled to cover
 * the view, fills a circle with it and strokes an optional ring around it. The constructor reads
 * the border size and colour once. super.onDraw is never called, so the scaleType setting and the
 * padding have no effect.
 */
package cn.com.rensanex.mouth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.rensanex.mozu.R;

/** An ImageView drawn as a circle (centre-cropped), with an optional border (border_width, border_color). */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// R here comes from another package than this class; the styleable must declare
		// border_width and border_color.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		// Recycled once both values are read; reading a after this is not allowed.
		a.recycle();
		// The stroke is centred on its path, which is why onDraw draws the ring at r - borderWidth
		// / 2.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// Draws nothing before layout or without an image.
		if (d == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap;
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			bitmap = ((BitmapDrawable) d).getBitmap();
		} else {
			int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
			int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
			// Other drawables are drawn into a fresh bitmap on every onDraw; without an intrinsic
			// size, the view size is used.
			bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			d.setBounds(0, 0, bw, bh);
			d.draw(c);
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger scale covers the view and crops the rest: a 200x100 bitmap in a 100x100 view
		// gets scale 1 and shifts left by 50.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		float r = Math.min(w, h) / 2f;
		// The image fills the area inside the border width, leaving the outer band for the ring.
		canvas.drawCircle(w / 2f, h / 2f, r - borderWidth, paint);
		if (borderWidth > 0) {
			// With r = 50 and borderWidth = 4, the stroke runs from 46 to 50, exactly the band
			// left by the image.
			canvas.drawCircle(w / 2f, h / 2f, r - borderWidth / 2f, borderPaint);
		}
	}
}
