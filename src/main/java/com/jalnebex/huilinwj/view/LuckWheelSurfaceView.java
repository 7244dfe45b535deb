/*
 * Runs a spin, coast and stop cycle on a SurfaceView with its own render thread. The thread
 * started in surfaceCreated draws the rotated wheel and a fixed decoration overlay about every 50
 * ms. It advances angle and speed while holding the lock on this, the same lock reset and
 * spinToItem hold, so calls from the UI thread never interleave with a physics step.
 * surfaceDestroyed clears running to end the loop, and a finished wheel only idles.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnebex.huilinwj.R;

public class LuckWheelSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	/**
	 * save bitmap
	 */
	private Bitmap wheelBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.test_luck_table_view);
	private Bitmap decorateBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.test_luck_table_view_decorate);

	private SurfaceHolder holder;
	private Canvas canvas;

	private int sectorCount = 8;
	private Matrix matrix = new Matrix();

	private final int speedThreshold = 40;
	private volatile float angle = 0;
	private double velocity;
	private double pendingVelocity;

	private final int stateNone = -1;
	private final int stateStart = 0;
	private final int stateDecelerating = 1;
	private final int stateFinished = 2;

	/**
	 * Starts at 0, the value of stateStart, until surfaceCreated or reset sets it.
	 */
	private volatile int state;

	private Thread thread;
	private volatile boolean running;

	private int wheelSize;
	private int padding;

	public LuckWheelSurfaceView(Context context) {
		this(context, null);
	}

	public LuckWheelSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square of the smaller measured side, and the wheel area is that side minus the
		// left padding counted on both sides, e.g. 600 by 800 with padding 20 gives 560.
		int squareSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
		padding = getPaddingLeft();
		wheelSize = squareSize - padding * 2;
		setMeasuredDimension(squareSize, squareSize);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Matrix matrix = new Matrix();
		// Both bitmaps use the wheel's scale factor. It is recomputed from the current wheelBitmap
		// width, so a surface re-created at the same wheelSize scales by 1.
		float scale = (float) wheelSize / wheelBitmap.getWidth();
		matrix.postScale(scale, scale);
		wheelBitmap = Bitmap.createBitmap(wheelBitmap, 0, 0,
				wheelBitmap.getWidth(), wheelBitmap.getHeight(), matrix, true);
		decorateBitmap = Bitmap.createBitmap(decorateBitmap, 0, 0,
				decorateBitmap.getWidth(), decorateBitmap.getHeight(), matrix,
				true);
		running = true;
		// With velocity 0, the first frame draws the wheel at rest and switches to finished, after
		// which the loop idles. A wheel still turning keeps its state and carries on.
		synchronized (this) {
			if (velocity <= 0) {
				state = stateNone;
			}
		}
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			if (state == stateFinished) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				long start = System.currentTimeMillis();

				drawFrame();

				long end = System.currentTimeMillis();
				// Sleeps for the rest of a 50 ms frame; a frame that takes 50 ms or more starts
				// the next one at once.
				if (end - start < 50) {
					try {
						Thread.sleep(50 - (end - start));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void drawFrame() {
		try {
			canvas = holder.lockCanvas();
			if (canvas == null)
				return;
			matrix.reset();
			matrix.postRotate(angle, wheelSize / 2, wheelSize / 2);
			canvas.drawBitmap(wheelBitmap, matrix, null);
			// The decoration is drawn without the matrix, so it stays still over the turning
			// wheel.
			canvas.drawBitmap(decorateBitmap, 0, 0, null);
			synchronized (this) {
				angle += velocity;
				if (state == stateStart) {
					if (velocity < speedThreshold) {
						velocity++;
					} else {
						if (pendingVelocity > 0) {
							state = stateDecelerating;
							velocity = pendingVelocity;
							angle = 0;
						}
					}
				} else if (state == stateDecelerating) {
					velocity -= 0.5;
				}
				// Checked after the ramp increment, so a spin started from zero by reset reaches 1
				// before this test and keeps going.
				if (velocity <= 0) {
					state = stateFinished;
				}
			}
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * starts a new spin from zero speed
	 */
	public synchronized void reset() {
		velocity = 0;
		pendingVelocity = 0;
		state = stateStart;
	}

	/**
	 * picks a random end speed so that the wheel stops on the given sector
	 * 
	 * @param sectorIndex
	 *            index of the sector to stop on
	 */
	public synchronized void spinToItem(int sectorIndex) {
		if (state == stateStart) {
			final float perAngle = 360 / sectorCount;
			float targetFrom = (-30 - sectorIndex * perAngle);
			float startDistance = targetFrom + 360 * 4 + 5;
			float endDistance = targetFrom + perAngle + 360 * 4 - 5;
			// Coasting from speed v while losing 0.5 per frame covers about v(v + 0.5) degrees, so
			// v = (-1 + sqrt(1 + 16d)) / 4. With 8 sectors and index 0, d runs from 1415 to 1450,
			// which gives about 37.4 to 37.8.
			float velocity1 = (float) ((-1 + Math.sqrt(1 + 8 * startDistance
					/ 0.5)) / (2 / 0.5));
			float velocity2 = (float) ((-1 + Math.sqrt(1 + 8 * endDistance
					/ 0.5)) / (2 / 0.5));
			Log.e("kke", "targetFrom = " + startDistance);
			Log.e("kke", "targetEnd = " + endDistance);
			Log.e("kke", "v1 = " + velocity1);
			Log.e("kke", "v2 = " + velocity2);
			// 随机速度
			float minV = velocity1;
			float maxV = velocity2;
			double nextV = minV + (maxV - minV) * Math.random();
			// At full speed the coast starts now; during the ramp the value waits in
			// pendingVelocity until drawFrame reaches the threshold.
			if (velocity >= speedThreshold) {
				velocity = nextV;
				angle = 0;
				state = stateDecelerating;
			} else {
				pendingVelocity = nextV;
			}
		}
	}

	public boolean isSpinning() {
		return state != stateFinished;
	}
}
