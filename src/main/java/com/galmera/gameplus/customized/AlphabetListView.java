/*
 * Combines a ListView with a side AlphabetView letter bar and a popup TextView, all inflated from
 * the gl_alphabet_list layout. Touching the bar calls onTouchingLetterChanged here, which looks
 * the letter up in the map given to setAlphabetIndex and scrolls the list to that position.
 * Callers supply the adapter, the index map and the letters (through AlphabetView.initList)
 * separately. The map's keys must match those letter strings exactly for a jump to happen. The
 * remaining setters forward styling and listeners to the inner views.
 */
package com.galmera.gameplus.customized;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmera.gameplus.utils.ResourceFinder;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements
		AlphabetView.OnTouchingLetterChangedListener {

	private Context context;
	public WindowManager windowManager;
	public ListView listView;
	private AlphabetView alphabetView;
	private TextView alphabet;
	private Handler handler;
	private HashMap<String, Integer> alphaIndexer;

	public AlphabetListView(Context context) {
		super(context);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here. The inflated layout must contain views with ids
	 * gl_tal_list_view, gl_tal_alphabet_view and alphabet, and the second must be an AlphabetView,
	 * or the casts and the setup calls below fail.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				ResourceFinder.getLayoutId(context, "gl_alphabet_list"), this,
				true);
		listView = (ListView) findViewById(ResourceFinder.getId(context,
				"gl_tal_list_view"));
		alphabetView = (AlphabetView) findViewById(ResourceFinder.getId(
				context, "gl_tal_alphabet_view"));
		alphabet = (TextView) findViewById(ResourceFinder.getId(context,
				"alphabet"));
		handler = new Handler();

		// Handing the popup TextView to the bar lets it show the touched letter itself, and
		// registering this view as the listener routes letter changes to the lookup below.
		alphabetView.setTextView(alphabet);
		alphabetView.setOnTouchingLetterChangedListener(this);
	}

	/**
	 * 作用：传入字母索引
	 * 参数说明：
	 * 参数alphaIndexer：HashMap<String,Integer>状态,参数value作用是设置字母表索引在适配器中的位置
	 */
	public void setAlphabetIndex(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (alphaIndexer != null) {
			Integer i = alphaIndexer.get(s);
			if (i != null) {
				listView.setSelection(i);
			}
		}
	}

	/**
	 * 作用：设置ListView滑动到指定Item位置position的方法
	 */
	public void SetAlphabetListToPosition(int position) {
		listView.setSelection(position);
	}

	/**
	 * 作用：设置ListView的背景图，参数resid是背景图ID
	 */
	public void setListViewBackgroundResource(int resid) {
		if (listView != null)
			listView.setBackgroundResource(resid);
	}

	/**
	 * 作用：设置ListView的背景图
	 */
	public void setListViewBackgroundDrawable(Drawable d) {
		if (listView != null)
			listView.setBackgroundDrawable(d);
	}

	/**
	 * 作用：自定义ListView的分割线
	 */
	public void setListViewDivider(Drawable divider) {
		if (listView != null)
			listView.setDivider(divider);
	}

	/**
	 * 作用：为ListView加入适配器
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
	}

	/**
	 * 作用：设置ListView是否可见
	 */
	public void setListViewsetVisibility(int visibility) {
		if (listView != null)
			listView.setVisibility(visibility);
	}

	/**
	 * 作用：设置右边字母表默认色
	 */
	public void setDefaultColor(int color) {
		if (alphabetView != null)
			alphabetView.setDefaultColor(color);
	}

	/**
	 * 作用：设置右边字母表点击后选中的色
	 */
	public void setSelectColor(int color) {
		if (alphabetView != null)
			alphabetView.setSelectColor(color);
	}
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	/**
	 * 作用：设置Item点击事件
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listView != null) {
			// Wraps the caller's listener in the platform interface; a null listener is accepted,
			// and clicks then do nothing.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(listener != null)
						listener.onItemClick(parent,view,position,id);
				}
			});
		}
	}
	public interface OnItemLongClickListener {
		void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
	}
	/**
	 * 作用：设置Item长按事件
	 */
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		if (listView != null) {
			listView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							if(listener != null) {
								listener.onItemLongClick(parent,view,position,id);
							}
							// Always returns false, so the long press is reported as not consumed
							// and the list's own handling of an unconsumed long press still runs.
							return false;
						}
					});
		}
	}

	/**
	 * 作用：设置右边字母表是否可见
	 */
	public void setAlphabetViewVisibility(int visibility) {
		if (alphabetView != null)
			alphabetView.setVisibility(visibility);
	}
}
