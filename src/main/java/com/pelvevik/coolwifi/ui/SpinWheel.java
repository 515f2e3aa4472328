/*
 * Drives a progress-drawable wheel by mapping degrees to drawable levels and posting messages to a
 * SpinWheelHandler, which controls the timing of each spin. start posts message 0, and spinBetween
 * posts message 1 carrying the start and end levels. stop clears the spinning flag, resets to zero
 * and removes pending 0 messages. onDraw paints only the progress drawable.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.android.widget.SmoothProgressBar;

/**
 * 可旋转的进度轮。
 */
public class SpinWheel extends SmoothProgressBar {
	@SuppressWarnings("unused")
	private static final String TAG = "SpinWheel";
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	int level = 0;
	int fromLevel = -1;
	int toLevel = -1;
	Handler handler = new SpinWheelHandler(this);
	boolean spinning = false;
	OnSpinStoppedListener spinStoppedListener;

	public SpinWheel(Context context) {
		super(context);
	}

	public SpinWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getCurrentDegree() {
		return degree;
	}

	public boolean isSpinning() {
		return spinning;
	}

	/**
	 * Zeroes degree and level together and pushes the level into the drawable, so the wheel
	 * redraws at its starting position.
	 */
	public void reset() {
		degree = 0;
		level = 0;
		progressDrawable.setLevel(level);
		invalidate();
	}

	public void stop() {
		spinning = false;
		reset();
		handler.removeMessages(0);
	}

	public void start() {
		spinning = true;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Arguments are swapped so the first level is never above the second; equal values post
	 * nothing and leave spinning unchanged.
	 */
	public void spinBetween(int from, int to) {
		if (from != to) {
			if (to < from) {
				int tmp = to;
				to = from;
				from = tmp;
			}
			int from1 = degreeToLevel(from);
			int to1 = degreeToLevel(to);
			spinning = true;
			handler.sendMessage(handler.obtainMessage(1, from1, to1));
		}
	}

	public void setSpinProgress(int progress) {
		spinning = false;
		degree = progress;
		level = degreeToLevel(degree);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Maps degrees onto the 0 to 10000 drawable level range: 90 gives 2500, 450 wraps to 90 and
	 * also gives 2500, and exactly 360 is not wrapped, so it gives 10000.
	 */
	private int degreeToLevel(int degree) {
		int ret = degree > 360 ? (degree % 360) : degree;
		return (int) (ret / 360.0 * 10000);
	}

	public void setVisible(boolean value) {
		setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (progressDrawable != null) {
			progressDrawable.draw(canvas);
		}
	}

	/**
	 * 设置旋转停止后的回调
	 */
	public void setOnSpinStoppedListener(OnSpinStoppedListener listener) {
		spinStoppedListener = listener;
	}

	/**
	 * 旋转停止后的回调
	 */
	public interface OnSpinStoppedListener {
		/**
		 * 旋转停止后的回调
		 */
		void onStopped();
	}
}
