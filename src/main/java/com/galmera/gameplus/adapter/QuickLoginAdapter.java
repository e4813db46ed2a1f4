/*
 * Backs a list of saved quick-login entries, showing each as a phone number or a shortened guest
 * id. The row count comes from the model's quick array, and a map from row index to a selected
 * flag decides which row gets the important text style. setSelectPosition rebuilds that map, and
 * the constructor selects row 0. getView recycles row views through a holder kept in each view's
 * tag, and a tap on a row's arrow reports that row's index to the delete callback given to the
 * constructor.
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

import com.galmera.sdk.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginAdapter extends BaseAdapter {

    QuickLoginModel quickLoginModel;
    Context context;
    /**
     * Row index to selected flag; getView unboxes the value for every shown row, so each index
     * must be present, which setSelectPosition provides for the list size at the time it runs.
     */
    private Map<Integer, Boolean> isSelected;
    private DeleteQuickLoginCallback callback;

    public QuickLoginAdapter(Context context, QuickLoginModel quickLoginModel, DeleteQuickLoginCallback callback) {
        this.context = context;
        this.quickLoginModel = quickLoginModel;
        isSelected = new HashMap<>();
        this.callback = callback;
        setSelectPosition(0);
    }

    /**
     * Marks position as the only selected row by writing true there and false at every other index
     * below the list size, e.g. size 3 and position 1 gives {0:false, 1:true, 2:false}; old keys
     * are overwritten, not cleared, and shown rows restyle only when redrawn.
     */
    public void setSelectPosition(int position) {
        for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
            if (i == position) {
                isSelected.put(position, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return quickLoginModel.getQuickArray().size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A theme wrapper is built on every call so the inflated row and the text styles applied
        // below resolve against the light app theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
        QuickLoginViewHolder viewHolder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(contextThemeWrapper).inflate(ResourceFinder.getLayoutId(context, "gl_quick_login_item"), null);
            viewHolder = new QuickLoginViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuickLoginViewHolder) convertView.getTag();
        }
        // An entry with no guest id is shown by its stored phone string instead.
        String guestId = quickLoginModel.getQuickArray().get(position).getGuestId();
        if (TextUtils.isEmpty(guestId)) {
            String phone = quickLoginModel.getQuickArray().get(position).getPhoneStr();
            viewHolder.phoneNumber.setText(phone);
        } else {
            // Guest ids of four characters or fewer are shown whole.
            if (guestId.length() > 4) {
                // Longer ids keep only their last four characters after the prefix, e.g. an id of
                // length 10 shows substring(6, 10).
                viewHolder.phoneNumber.setText("游客 " + guestId.substring(guestId.length() - 4, guestId.length()));
            } else {
                viewHolder.phoneNumber.setText("游客 " + guestId);
            }
        }

        // The style is set on every bind because a recycled view still carries the previous row's
        // style.
        if (isSelected.get(position)) {
            TextViewHelper.setTextAppearance(contextThemeWrapper, viewHolder.phoneNumber, ResourceFinder.getStyleId(contextThemeWrapper, "gl_important_txt1_light"));
        } else {
            TextViewHelper.setTextAppearance(contextThemeWrapper, viewHolder.phoneNumber, ResourceFinder.getStyleId(contextThemeWrapper, "gl_body_txt1_light"));
        }
        // A new listener is attached on each bind so the captured position matches the row now
        // shown, not the one the recycled view held before.
        viewHolder.arrow.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                callback.onClick(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the arrow and number views, looked up by resource name, so the lookups run once per
     * inflated row.
     */
    private class QuickLoginViewHolder {
        ImageView arrow;
        TextView phoneNumber;

        public QuickLoginViewHolder(View view) {
            arrow = view.findViewById(ResourceFinder.getId(view.getContext(), "iv_quick_login_select_arrow"));
            phoneNumber = view.findViewById(ResourceFinder.getId(view.getContext(), "tv_quick_login_phone_number"));
        }
    }
}
