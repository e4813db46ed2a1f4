/*
 * Lists country calling-code entries, grouped under category headers. getCount and getItem treat a
 * null or empty list as zero rows. getView binds the name and code, then decides whether the
 * header shows: first by whether the row is the current region, then by comparing its category
 * with the row above. The divider under each row is hidden on the last row only.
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

import com.galmera.gameplus.login.model.CountryCodeModel;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<CountryCodeModel> regionList;
	/**
	 * Code of the region to flag; it is compared by equals with each entry's code, so null flags
	 * none.
	 */
	private String currentRegionCode;

	public RegionAdapter(Context context, ArrayList<CountryCodeModel> list,String currentRegionCode) {
		this.context = context;
		this.regionList = list;
		this.currentRegionCode = currentRegionCode;
	}

	@Override
	public int getCount() {
		if( regionList != null && regionList.size() > 0 ){
			return regionList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if( regionList != null && regionList.size() > 0 ){
			return regionList.get(position);
		}else{
			return null;
		}
	}

	/**
	 * The position doubles as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in the tag holder for later
		// recycling.
		if (convertView == null) {
			holder = new ViewHolder();
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
			convertView = LayoutInflater.from(contextThemeWrapper).inflate(ResourceFinder.getLayoutId(context, "gl_alphalistview_item"), null);
			holder.fistAlphaTextView = (TextView) convertView.findViewById(ResourceFinder.getId(context, "gl_tai_first_alpha"));
			holder.headLineIv = (ImageView) convertView.findViewById(ResourceFinder.getId(context, "gl_head_line"));
			holder.contentLineIv = (ImageView) convertView.findViewById(ResourceFinder.getId(context,"gl_content_line"));
			holder.nameTextView = (TextView) convertView.findViewById(ResourceFinder.getId(context, "gl_item_countrycode_name"));
			holder.codeTextView = (TextView) convertView.findViewById(ResourceFinder.getId(context, "gl_item_countrycode"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if( regionList != null && regionList.size() > 0 ){
			CountryCodeModel region = regionList.get(position);

			// Country
			if( region != null && ! TextUtils.isEmpty(region.getCountry()) ){
				holder.nameTextView.setText(region.getCountry());
				holder.codeTextView.setText(region.getCode());
				// Show the header for the currently selected region
				if(currentRegionCode != null && currentRegionCode.equals(region.getCode())){
					holder.fistAlphaTextView.setVisibility(View.VISIBLE);
					holder.headLineIv.setVisibility(View.VISIBLE);
				}else{
					holder.fistAlphaTextView.setVisibility(View.INVISIBLE);
					holder.headLineIv.setVisibility(View.INVISIBLE);
				}
			}

			// The category checks run after the current-region check and can override it: a row in
			// the same category as the row above hides the header even if it is the current
			// region, so the earlier setting survives only on the first row when its category
			// differs from the literal.
			CountryCodeModel lastRegion = null;
			if( (position - 1) >= 0){
				lastRegion = regionList.get(position - 1);
			}
			// On the first row the header shows the localized hot-regions string only when the
			// category equals the literal; otherwise visibility is left as set above.
			if(lastRegion == null){
				if(region.getCategory().equals("热")){
					holder.fistAlphaTextView.setVisibility(View.VISIBLE);
					holder.headLineIv.setVisibility(View.VISIBLE);
					holder.fistAlphaTextView.setText( context.getResources().getString(ResourceFinder.getStringId(context, "gl_hot_regions")) );
				}
			}else if(lastRegion != null && ! lastRegion.getCategory().equals(region.getCategory()) ){
				holder.fistAlphaTextView.setVisibility(View.VISIBLE);
				holder.headLineIv.setVisibility(View.VISIBLE);
				if( !TextUtils.isEmpty(region.getCategory()) ){
					holder.fistAlphaTextView.setText(region.getCategory());
				}
			} else{
				// Same category as the row above: GONE removes the header's space, unlike the
				// INVISIBLE used above for a non-current region.
				holder.headLineIv.setVisibility(View.GONE);
				holder.fistAlphaTextView.setVisibility(View.GONE);
			}
		}

		// Hides the divider only on the last row; other rows set it back to visible, as a
		// recycled last-row view may have it hidden.
		if( regionList.size() == (position + 1) ){
			holder.contentLineIv.setVisibility(View.GONE);
		} else {
			holder.contentLineIv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView fistAlphaTextView;
		ImageView headLineIv;
		ImageView contentLineIv;
		TextView nameTextView;
		TextView codeTextView;
	}


}
