/*
 * Lists a master account followed by its extended accounts, with one row selected. Row 0 always
 * shows the master account's username and row n shows extended account n-1, so the count is the
 * extended list size plus one. A map from row index to selected flag, rebuilt by setSelectPosition
 * and set to row 0 by the constructor, decides whether a row shows its arrow and the important
 * text style. Row views are recycled through a holder kept in each view's tag.
 */
package com.galmera.gameplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountAdapter extends BaseAdapter {

	SmallAccountModel smallAccountModel;
	Context context;
	private Map<Integer, Boolean> isSelected;

	public SmallAccountAdapter(Context context, SmallAccountModel smallAccountModel) {
		this.context = context;
		this.smallAccountModel = smallAccountModel;
		isSelected = new HashMap<>();
		setSelectPosition(0);
	}

	/**
	 * Covers the same indices as getCount, 0 to the extended size, e.g. 2 extended accounts and
	 * position 2 give {0:false, 1:false, 2:true}.
	 */
	public void setSelectPosition(int position) {
		for (int i = 0; i < smallAccountModel.getExtendAccs().size() + 1; i++) {
			if (i == position) {
				isSelected.put(position, true);
			} else {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return smallAccountModel.getExtendAccs().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
		SmallAccountViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(contextThemeWrapper).inflate(ResourceFinder.getLayoutId(context, "gl_small_account_item"), null);
			viewHolder = new SmallAccountViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SmallAccountViewHolder) convertView.getTag();
		}
		// Index 0 is the master account, so extended entries are read at position - 1.
		if (position == 0) {
			viewHolder.content.setText(smallAccountModel.getMasterAcc().getUsername());
		} else {
			String accName = smallAccountModel.getExtendAccs().get(position - 1).getAccdesc();
			// An empty or null description falls back to the account name.
			if (TextUtils.isEmpty(accName)) {
				accName = smallAccountModel.getExtendAccs().get(position - 1).getAccname();
			}
			viewHolder.content.setText(accName);
		}
		// Arrow visibility and text style are both set on every bind, since a recycled view keeps
		// the last row's state.
		if (isSelected.get(position)) {
			viewHolder.arrow.setVisibility(View.VISIBLE);
			TextViewHelper.setTextAppearance(contextThemeWrapper, viewHolder.content,
					ResourceFinder.getStyleId(contextThemeWrapper, "gl_important_txt1_light"));
		} else {
			viewHolder.arrow.setVisibility(View.GONE);
			TextViewHelper.setTextAppearance(contextThemeWrapper, viewHolder.content,
					ResourceFinder.getStyleId(contextThemeWrapper, "gl_input_txt_light"));
		}
		return convertView;
	}

	/**
	 * Caches the arrow and text views, looked up by resource name, so each inflated row does the
	 * lookups once.
	 */
	private class SmallAccountViewHolder {
		ImageView arrow;
		TextView content;

		public SmallAccountViewHolder(View view) {
			this.arrow = (ImageView) view.findViewById(ResourceFinder.getId(view.getContext(), "iv_select_arrow"));
			this.content = (TextView) view.findViewById(ResourceFinder.getId(view.getContext(), "tv_small_account"));
		}
	}
}
