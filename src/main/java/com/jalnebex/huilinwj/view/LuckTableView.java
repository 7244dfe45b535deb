/*
 * Draws a prize wheel bitmap rotated by angle and animates it from onDraw, which advances the
 * motion on each draw and, while spinning, schedules the next draw 50 ms later. startSpin ramps
 * speed up by one degree per frame to speedThreshold, and spinToItem chooses a coasting speed that
 * lands on the given item. Coasting then loses one degree per frame until the end listener
 * receives the prize stored by setPrize.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalnebex.huilinwj.shop.LotteryRecord;

/**
 * 抽奖view
 */
public class LuckTableView extends View {

	private int itemCount;
	private Bitmap bitmap;
	private int diameter;
	private Matrix matrix = new Matrix();

	/**
	 * Speed, in degrees per frame, where the ramp-up stops and where a pending coasting speed may
	 * take over.
	 */
	private final int speedThreshold = 50;
	private volatile float angle = 0;
	private double velocity;
	private double pendingVelocity;

	private final int stateNone = -1;
	private final int stateStart = 0;
	private final int stateDecelerating = 1;
	private final int stateFinished = 2;

	private int state = stateNone;

	private LuckTableCellListener endListener;

	private LotteryRecord prize;
	private String prizeText;

	public LuckTableView(Context context) {
		this(context, null);
	}

	public LuckTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		diameter = getMeasuredWidth();
	}

	public void setPic(String filePath) {
		bitmap = BitmapFactory.decodeFile(filePath);
		Log.e("kke", "mDiameter = " + diameter);
		Matrix matrix = new Matrix();
		// setPic must run after measuring, because the scale makes the image width equal diameter,
		// e.g. 0.5 for a 1000 px image on a 500 px view.
		float scale = (float) diameter / bitmap.getWidth();
		matrix.postScale(scale, scale);
		bitmap = Bitmap
				.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
	}

	public void setItemCount(int count) {
		itemCount = count;
	}

	public void setPrize(LotteryRecord record, String prizeText) {
		this.prize = record;
		this.prizeText = prizeText;
	}

	public void setOnLuckEndListener(LuckTableCellListener listener) {
		this.endListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (diameter > 0 && bitmap != null) {
			matrix.reset();
			matrix.postRotate(angle, diameter / 2, diameter / 2);
			canvas.drawBitmap(bitmap, matrix, null);
			angle += velocity;
			if (state == stateStart) {
				if (velocity < speedThreshold) {
					velocity++;
				} else {
					if (pendingVelocity > 0) {
						state = stateDecelerating;
						velocity = pendingVelocity;
						// Angle restarts at zero so the coasting distance computed in spinToItem
						// is measured from a known position.
						angle = 0;
					}
				}
				postInvalidateDelayed(50);
			} else if (state == stateDecelerating) {
				velocity--;
				postInvalidateDelayed(50);
			}
			// Checked after the decrement, so the listener fires once, on the frame where speed
			// reaches zero or below; the finished state then stops further redraws.
			if (velocity <= 0 && state == stateDecelerating) {
				if (endListener != null) {
					endListener.onLuckEnd(prize, prizeText);
				}
				state = stateFinished; // 完成
				velocity = 0;
			}
		}
	}

	public void startSpin() {
		if (itemCount != 0 && bitmap != null) {
			velocity = 0;
			pendingVelocity=0;
			state = stateStart;
			postInvalidate();
		}
	}

	public void forceStop() {
		velocity = 0;
		angle = 0;
		state = stateFinished;
	}

	public void spinToItem(int index) {
		if (state == stateStart) {
			final float perAngle = 360 / itemCount;
			float targetFrom = (-perAngle / 2 - index * perAngle);
			float startDistance = targetFrom + 360 * 4 + 5;
			float endDistance = targetFrom + perAngle + 360 * 4 - 5;
			// Coasting from speed v while losing one degree per frame covers about v(v+1)/2
			// degrees, so v = (-1 + sqrt(1 + 8d)) / 2 for distance d. With 8 items and index 0, d
			// runs from 1422.5 to 1457.5, which gives speeds of about 52.8 to 53.5.
			float velocity1 = (float) ((-1 + Math.sqrt(1 + 8 * startDistance
					/ 1.0)) / (2 / 1.0));
			float velocity2 = (float) ((-1 + Math.sqrt(1 + 8 * endDistance
					/ 1.0)) / (2 / 1.0));
			Log.e("kke", "targetFrom = " + startDistance);
			Log.e("kke", "targetEnd = " + endDistance);
			Log.e("kke", "v1 = " + velocity1);
			Log.e("kke", "v2 = " + velocity2);
			// 随机速度
			float minV = velocity1;
			float maxV = velocity2;
			double nextV = minV + (maxV - minV) * Math.random();
			// At full speed the coast starts now; otherwise onDraw applies pendingVelocity once
			// the ramp reaches the threshold.
			if (velocity >= speedThreshold) {
				velocity = nextV;
				angle = 0;
				state = stateDecelerating;
			} else {
				pendingVelocity=nextV;
			}
		}
	}

	public boolean isSpinning() {
		return state != stateFinished && state != stateNone;
	}

	public interface LuckTableCellListener {
		public void onLuckEnd(LotteryRecord prize, String prizeText);
	}

}
