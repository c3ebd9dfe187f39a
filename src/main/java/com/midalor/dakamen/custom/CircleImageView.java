/*
 * Draws its content clipped to a circle, with an optional ring border. The background, read once
 * in the constructor, becomes a placeholder painted under the image inside the circle. Each onDraw
 * renders the placeholder and then the normal ImageView drawing into an offscreen bitmap the size
 * of the view. That bitmap then serves as a shader to fill a centered circle, and the border is
 * stroked on top.
 */
package com.midalor.dakamen.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midalor.dakamen.R;

/**
 * 圆形带边框的ImageView
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;
	/**
	 * Offscreen buffer, reused across draws while the view size stays the same and recreated when
	 * it changes.
	 */
	private Bitmap mBitmap;
	private final Drawable mPlaceholder;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Border width and color come from the CircleImageView styleable attributes; the defaults
		// are 0 px, meaning no border, and black.
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		// 背景是占位图：也画成圆形，加载的图片盖在它上面
		mPlaceholder = getBackground();
		// With no background left, View no longer paints the placeholder as a rectangle outside
		// the circle.
		setBackground(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Returns early when there is neither an image nor a placeholder, or when a side is 0,
		// since createBitmap rejects zero sizes.
		if ((getDrawable() == null && mPlaceholder == null) || w == 0 || h == 0) {
			return;
		}
		// 先按scaleType把图片画到位图上，再用它填充圆形
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		Canvas bitmapCanvas = new Canvas(mBitmap);
		if (mPlaceholder != null) {
			mPlaceholder.setBounds(0, 0, w, h);
			mPlaceholder.draw(bitmapCanvas);
		}
		// The superclass applies scaleType and the image matrix while drawing into the buffer
		// instead of onto the screen.
		super.onDraw(bitmapCanvas);
		mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius uses the shorter side, e.g. 100×80 gives 40. The fill shrinks by the full
		// border width, and the stroke is centered half a width in, so a 4 px border covers r-4 to
		// r, just outside the fill.
		float r = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, r - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			canvas.drawCircle(w / 2f, h / 2f, r - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
