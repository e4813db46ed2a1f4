/*
 * Draws a 3×3 grid of dots in a square sized from the view's shorter side and records, while the
 * finger drags, each dot it passes over, once and in order. Touch events build the path list, and
 * onDraw paints it. On lift the dot indexes are joined into a digit string and passed to the
 * listener with code 0. A new touch-down clears the path and the error flag, and a cancel clears
 * the path without telling the listener.
 */
package com.drarevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码格：3×3 的圆点，手指拖过的点按顺序连起来；抬起手指时把点的序号（0 到 8，按行）
 * 交给监听者，如 "0148"。showPasswordErrorMark() 把刚画的路径标成错误，直到下一次触摸。
 */
public class TouchMatrix extends View {

	public interface TouchMatrixEventListener {
		void onTouchMatrixWillShown();

		void onLinkClick(String url);

		void onTouchFinished(int code, String data);
	}

	/**
	 * Side length of the grid, so there are SIZE * SIZE = 9 dots, numbered 0 to 8 row by row.
	 */
	private static final int SIZE = 3;
	private static final int COLOR_DOT = Color.rgb(0x9E, 0x9E, 0x9E);
	private static final int COLOR_PATH = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int COLOR_ERROR = Color.rgb(0xE5, 0x39, 0x35);

	/**
	 * Dot indexes in the order they were reached; add() keeps each index at most once.
	 */
	private final List<Integer> path = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TouchMatrixEventListener listener;
	private boolean error;
	/**
	 * -1 means no finger is down, and onDraw then skips the trailing line to the finger.
	 */
	private float fingerX = -1;
	private float fingerY = -1;

	public TouchMatrix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchMatrixEventListener(TouchMatrixEventListener listener) {
		this.listener = listener;
	}

	public void showPasswordErrorMark() {
		error = true;
		invalidate();
	}

	/**
	 * Cell size uses the shorter side so the grid stays square, for example 300×450 gives cells of
	 * 100.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / (float) SIZE;
	}

	/**
	 * Column is dot % SIZE and row is dot / SIZE; with 100 px cells, dot 5 sits at column 2 and
	 * row 1, so its centre is (250, 150).
	 */
	private float centerX(int dot) {
		return (dot % SIZE + 0.5f) * cell();
	}

	private float centerY(int dot) {
		return (dot / SIZE + 0.5f) * cell();
	}

	/** The dot under the point, within a third of a cell from its centre, or -1. */
	private int dotAt(float x, float y) {
		float radius = cell() / 3;
		for (int dot = 0; dot < SIZE * SIZE; dot++) {
			float dx = x - centerX(dot);
			float dy = y - centerY(dot);
			// Distances are compared squared to avoid a square root; the hit radius is under half
			// a cell, so at most one dot can match.
			if (dx * dx + dy * dy <= radius * radius) {
				return dot;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				path.clear();
				error = false;
				// fall through: the first point may already be on a dot
			case MotionEvent.ACTION_MOVE:
				// Historical samples batched into this event are checked first, so a fast swipe
				// still picks up the dots it crossed between two events.
				for (int i = 0; i < event.getHistorySize(); i++) {
					add(dotAt(event.getHistoricalX(i), event.getHistoricalY(i)));
				}
				add(dotAt(event.getX(), event.getY()));
				fingerX = event.getX();
				fingerY = event.getY();
				invalidate();
				return true;
			// The lift point can still add a final dot; the path is kept after lift so it stays
			// drawn and can be recoloured by the error mark.
			case MotionEvent.ACTION_UP:
				add(dotAt(event.getX(), event.getY()));
				fingerX = -1;
				invalidate();
				// Nothing is reported when no dot was touched.
				if (!path.isEmpty() && listener != null) {
					StringBuilder sb = new StringBuilder();
					for (int dot : path) {
						sb.append(dot);
					}
					listener.onTouchFinished(0, sb.toString());
				}
				return true;
			// A cancelled gesture drops the path and reports nothing.
			case MotionEvent.ACTION_CANCEL:
				path.clear();
				fingerX = -1;
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void add(int dot) {
		// Misses (-1) and dots already in the path are ignored, so the result never repeats a
		// digit.
		if (dot >= 0 && !path.contains(dot)) {
			path.add(dot);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cell() / 6;
		int pathColor = error ? COLOR_ERROR : COLOR_PATH;
		// Dots have a radius of a sixth of a cell, and lines are drawn half that wide.
		paint.setStrokeWidth(radius / 2);
		for (int i = 1; i < path.size(); i++) {
			paint.setColor(pathColor);
			canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
		}
		// The live line from the last dot to the finger is drawn only while a finger is down.
		if (!path.isEmpty() && fingerX >= 0) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
		// Circles are drawn after the lines so they cover the line ends; dots in the path take the
		// path or error colour.
		for (int dot = 0; dot < SIZE * SIZE; dot++) {
			paint.setColor(path.contains(dot) ? pathColor : COLOR_DOT);
			canvas.drawCircle(centerX(dot), centerY(dot), radius, paint);
		}
	}
}
