/*
 * Keeps the signature in an off-screen bitmap the size of the view. Each move or up event draws
 * one straight segment from the previous point into that bitmap, and onDraw only copies the bitmap
 * to the screen. clear runs whenever the view gets a non-zero size; it makes a fresh transparent
 * bitmap and tells the listener. The first segment after a clear tells the listener that the view
 * has been signed. getSignatureBitmap flattens the strokes onto white for saving.
 */
package cn.zenvaro.jtshuiyin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板: touch draws strokes in penColor; the width follows the speed between minWidth
 * and maxWidth, smoothed by velocityFilterWeight.
 */
public class SignatureView extends View {

	public interface OnSignedListener {
		void onSigned();

		void onClear();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float minWidth;
	private final float maxWidth;
	private final float velocityFilterWeight;
	private Bitmap signatureBitmap;
	private Canvas signatureCanvas;
	private OnSignedListener onSignedListener;
	private float lastX, lastY, lastWidth, lastVelocity;
	private long lastTime;
	private boolean empty = true;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SignatureView);
		float density = getResources().getDisplayMetrics().density;
		// The defaults are 3 dp and 7 dp, turned into pixels by the screen density, with a
		// smoothing weight of 0.9.
		minWidth = a.getDimension(R.styleable.SignatureView_minWidth, 3 * density);
		maxWidth = a.getDimension(R.styleable.SignatureView_maxWidth, 7 * density);
		velocityFilterWeight = a.getFloat(R.styleable.SignatureView_velocityFilterWeight, 0.9f);
		paint.setColor(a.getColor(R.styleable.SignatureView_penColor, Color.BLACK));
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnSignedListener(OnSignedListener listener) {
		onSignedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize discards all strokes, because the bitmap has to match the new size.
		if (w > 0 && h > 0) {
			clear();
		}
	}

	// 清除签名
	public void clear() {
		if (getWidth() > 0 && getHeight() > 0) {
			signatureBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			signatureCanvas = new Canvas(signatureBitmap);
		}
		empty = true;
		if (onSignedListener != null) {
			onSignedListener.onClear();
		}
		invalidate();
	}

	// 签名图片: the strokes on a white background
	public Bitmap getSignatureBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (signatureBitmap != null) {
			canvas.drawBitmap(signatureBitmap, 0, 0, null);
		}
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			lastTime = event.getEventTime();
			lastVelocity = 0;
			// Each stroke starts at the middle width, so its first segment is not at either
			// extreme.
			lastWidth = (minWidth + maxWidth) / 2;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// dt is at least 1 ms, so two events with the same time never divide by zero.
			long dt = Math.max(1, event.getEventTime() - lastTime);
			// Velocity is in pixels per ms, blended with the previous value. With weight 0.9, a 10
			// px jump in 5 ms after a velocity of 1 gives 0.9*2 + 0.1*1 = 1.9.
			float velocity = velocityFilterWeight * (float) Math.hypot(x - lastX, y - lastY) / dt
					+ (1 - velocityFilterWeight) * lastVelocity;
			// Faster strokes get thinner. A velocity of 1.9 with a maxWidth of 21 gives 21/2.9 ≈
			// 7.2, and the width never drops below minWidth.
			float width = Math.max(minWidth, maxWidth / (velocity + 1));
			// This covers a touch that arrives before any size change has created the bitmap.
			if (signatureCanvas == null && getWidth() > 0 && getHeight() > 0) {
				clear();
			}
			if (signatureCanvas != null) {
				// Averaging with the previous width keeps the thickness from jumping between
				// segments.
				paint.setStrokeWidth((lastWidth + width) / 2);
				Path path = new Path();
				path.moveTo(lastX, lastY);
				path.lineTo(x, y);
				signatureCanvas.drawPath(path, paint);
			}
			lastX = x;
			lastY = y;
			lastTime = event.getEventTime();
			lastVelocity = velocity;
			lastWidth = width;
			if (empty) {
				empty = false;
				if (onSignedListener != null) {
					onSignedListener.onSigned();
				}
			}
			invalidate();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (signatureBitmap != null) {
			canvas.drawBitmap(signatureBitmap, 0, 0, null);
		}
	}
}
