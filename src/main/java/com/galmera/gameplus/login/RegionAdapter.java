/*
 * Adapts a list of CountryCodeModel entries for an AdapterView and keeps the given region code.
 * getCount and getItem treat a null or empty list as empty, and item ids equal positions. getView
 * returns the recycled view as given, which is null when none is recycled.
 */
package com.galmera.gameplus.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.login.model.CountryCodeModel;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CountryCodeModel> regionList;
	private String currentRegionCode;

	public RegionAdapter(final Context context, ArrayList<CountryCodeModel> regionList,
                         String regionCode) {
		super();
		this.context = context;
		this.regionList = regionList;
		this.currentRegionCode = regionCode;
	}

	public int getCount() {
		return (regionList != null && regionList.size() > 0) ? regionList
				.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// A non-empty list is not bounds-checked, so an out-of-range i throws
		// IndexOutOfBoundsException.
		return (regionList != null && regionList.size() > 0) ? regionList
				.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		return view;
	}

	class ViewHolder {
		TextView fistAlphaTextView;
		TextView nameTextView;
		TextView codeTextView;
		ImageView selectedImageView;
	}

}
