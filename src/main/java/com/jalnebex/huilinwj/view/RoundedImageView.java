/*
 * onDraw replaces ImageView's own drawing. It turns the drawable into a bitmap and maps that onto
 * the circle with a BitmapShader and a scale-and-translate matrix. It then paints a filled circle,
 * followed by the optional ring. setWhiteEdge is the only state change, and it redraws the view.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image cropped to the largest circle that fits the view, centred,
 * for the user's avatar. With the white edge on, a white ring is drawn around the circle.
 */
public class RoundedImageView extends ImageView {

	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reset and reused on every draw.
	 */
	private final Matrix shaderMatrix = new Matrix();
	private boolean whiteEdge;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setColor(Color.WHITE);
	}

	public void setWhiteEdge(boolean whiteEdge) {
		this.whiteEdge = whiteEdge;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// super.onDraw is never called, so scaleType and the image matrix play no part.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		// Example: a 100 by 80 content area gives radius 40 and, with the edge on, max(2, 2) = 2.
		// Radius 100 gives an edge of 5.
		float edge = whiteEdge ? Math.max(2f, radius / 20f) : 0f;

		// The bitmap is scaled to cover the circle (centre crop) and moved onto its centre.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Example: a 200 by 100 bitmap on radius 40 scales by max(0.4, 0.8) = 0.8 to 160 by 80,
		// shifted so its centre lands on cx, cy.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);
		// The image shrinks by the edge width. The ring is centred at radius - edge / 2 with that
		// stroke width, so it covers exactly the band from radius - edge to radius. Radius 40 and
		// edge 2 give an image of 38 and a ring from 38 to 40.
		canvas.drawCircle(cx, cy, radius - edge, imagePaint);

		if (whiteEdge) {
			edgePaint.setStrokeWidth(edge);
			canvas.drawCircle(cx, cy, radius - edge / 2f, edgePaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// A bitmap drawable's own bitmap is used as it is, at its own size.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Example: a drawable with no intrinsic size, such as a plain colour, is drawn at the
		// content size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		// Drawables that are not bitmaps get a new bitmap on every draw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable may be shared with other views, so its bounds are put back afterwards.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
