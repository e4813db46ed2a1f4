/*
 * Draws a vertical bar of letters from the static alphabetList, one equal-height slot per letter,
 * and turns touches on it into letter selections. dispatchTouchEvent maps the touch height to a
 * slot, records it in currentIndex, shows the letter in the optional popup TextView and notifies
 * the listener. onDraw then paints that slot in the select color and in bold. Because alphabetList
 * is static and set through initList, all instances share one letter list, and it should be set
 * before the bar is drawn or touched.
 */
package com.galmera.gameplus.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.utils.ResourceFinder;

public class AlphabetView extends View {

	public static String[] alphabetList = new String[] {};
	private int currentIndex = -1;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private Paint paint = new Paint();
	private TextView mTextDialog;
	// 默认色 #999999
	private int defaultColor = Color.parseColor("#999999");
	// 点击选中的颜色#3399ff
	private int selectColor = Color.parseColor("#3399ff");

	/**
	 * 传入显示文字的TextView
	 * 
	 * @param mTextDialog
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public static void initList(String[] alphaList) {
		alphabetList = alphaList;
	}

	public AlphabetView(Context context) {
		super(context);
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 字母表为空时不绘制
		if (alphabetList.length == 0) {
			return;
		}

		// 获取当前view的高度
		int height = getHeight();
		// 获取当前view的宽度
		int width = getWidth();

		// Integer division: a 500px view with 26 letters gives 19px slots, leaving 6px unused at
		// the bottom.
		int singleHeight = height / alphabetList.length;

		for (int i = 0; i < alphabetList.length; i++) {

			// paint默认颜色为默认色
			paint.setColor(defaultColor);
			// 抗锯齿
			paint.setAntiAlias(true);
			paint.setTextSize(28);

			// 选中项改变文字颜色
			if (i == currentIndex) {

				// 指定选中时的颜色
				paint.setColor(selectColor);

				// 字体加粗
				paint.setFakeBoldText(true);
			}

			// 确定宽和高
			float xPos = width / 2 - paint.measureText(alphabetList[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter 0 is drawn at y = singleHeight.
			float yPos = singleHeight * i + singleHeight;

			// 绘画出字
			canvas.drawText(alphabetList[i], xPos, yPos, paint);
			// reset clears the color, size and bold flag so a selected letter's bold does not
			// carry over to the next letter, which is why each setting is reapplied at the top of
			// the loop.
			paint.reset();
		}

	}
	/**
	 * @作用：设置默认文字颜色
	 * @param color
	 */
	protected void setDefaultColor(int color) {
		this.defaultColor = color;
	}

	/**
	 * @作用：设置点击后改变的文字颜色
	 * @param color
	 */
	protected void setSelectColor(int color) {
		this.selectColor = color;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 获取点击时候的坐标
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = currentIndex;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// 按点击高度占比换算出对应的字母下标
		final int position = (int) (y / getHeight() * alphabetList.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Only a change of slot notifies. With no listener, nothing is selected or shown
			// either, because the listener check guards all of it.
			if (oldChoose != position) {
				if (listener != null && position >= 0
						&& position < alphabetList.length) {
					listener.onTouchingLetterChanged(alphabetList[position]);
					currentIndex = position;
					if (mTextDialog != null) {
						mTextDialog.setText(alphabetList[position]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					setBackgroundResource(ResourceFinder.getDrawableId(
							getContext(), "alphabet_list_bg"));
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A cancelled gesture ends as a lift does. Resets to -1 so that the next ACTION_DOWN on
			// the same letter is treated as a change.
			currentIndex = -1;
			// Clears the highlight background, which is set only on ACTION_DOWN; ACTION_MOVE never
			// sets it.
			setBackgroundDrawable(null);
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(INVISIBLE);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != position) {
				if (listener != null && position >= 0
						&& position < alphabetList.length) {
					listener.onTouchingLetterChanged(alphabetList[position]);
					currentIndex = position;
					if (mTextDialog != null) {
						mTextDialog.setText(alphabetList[position]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					invalidate();
				}
			}
			break;
		}
		// Always consumes the event so the bar keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 向外公开的方法
	 * 
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 接口
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
