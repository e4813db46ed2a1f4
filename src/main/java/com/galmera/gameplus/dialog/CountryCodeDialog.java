/*
 * Lets the user pick a phone region code from entries read from the gl_youyun_region_codes
 * string-array resource. onCreate parses each entry into a model, records the first row of each
 * category for the alphabet index, scrolls to the code last chosen, and on a tap cancels the
 * dialog and passes the code to the callback. The chosen code sits in a static field, so it
 * carries over between dialog instances in the same process and starts as +86. Closing with the
 * icon reports an empty code instead.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.galmera.gameplus.adapter.RegionAdapter;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.customized.AlphabetListView;
import com.galmera.gameplus.customized.AlphabetView;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.model.CountryCodeModel;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryCodeDialog extends BaseDialog {
	private GetDataCallback callabck;
	
	/**
	 * Passed to AlphabetView.initList; the first entry is a non-letter heading placed before A.
	 */
	public static String[] mAlphabetList = {"热",  "A", "B", "C","D", "E","F", "G", "H", "I", "J", "K","L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private RegionAdapter mAdapter;
	private HashMap<String, Integer> mAlphaIndexer;
	private AlphabetListView mAlphabetListview;
	/**
	 * Shared by all instances; it marks the selected row in the adapter and sets the initial
	 * scroll position.
	 */
	private static String countryCode = "+86";
	private ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
	private Context context;
	
	public CountryCodeDialog(Context context, int theme, final GetDataCallback callabck) {
        super(context, theme);
        this.context = context;
        this.callabck = callabck;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_country_code"));
		
    	initializeCountrycodeList(context);
		findViewById(ResourceFinder.getId(context, "iv_close")).setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				cancel();
				if (callabck!=null){
					callabck.callback(0, "", "");
				}
			}
		});

        mAlphaIndexer = new HashMap<String, Integer>();

        // Records the index of each category's first row; for categories A, A, B this gives A→0
        // and B→2. A category that reappears later in the list has its entry overwritten with the
        // later index.
        for (int i = 0; i < countryObjs.size(); i++) {
        	CountryCodeModel region = countryObjs.get(i);
        	CountryCodeModel lastRegion = null;
            if (i-1 >= 0) {
            	lastRegion = countryObjs.get(i - 1);
            }
            if (region != null && lastRegion == null) {
                mAlphaIndexer.put(region.getCategory(), i);
            } else if (!(lastRegion.getCategory().equals(region.getCategory()))) {
                mAlphaIndexer.put(region.getCategory(), i);
            }
        }
        
        mAdapter = new RegionAdapter(context, countryObjs, countryCode);
        mAlphabetListview = (AlphabetListView) findViewById(ResourceFinder.getId(context, "alphabet_listView_country_code"));
        mAlphabetListview.setAlphabetIndex(mAlphaIndexer);
        mAlphabetListview.setAdapter(mAdapter);
        mAlphabetListview.SetAlphabetListToPosition(getCodePositonFromlist(countryCode));
        mAlphabetListview.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	CountryCodeModel countrycode = countryObjs.get(position);
                onCountryCodeSelected(countrycode);
            }
        });
        mAlphabetListview.listView.setDivider(null);
        AlphabetView.initList(mAlphabetList);
        hideKeyboard();
        mAlphabetListview.setAlphabetViewVisibility(View.GONE);
	}
	
	/**
	 * Linear search by code; returns 0, the top of the list, when no row matches.
	 */
	private int getCodePositonFromlist(String code) {
		if (countryObjs != null) {
			for (int i = 0; i < countryObjs.size(); i++) {
				if (code.equals(countryObjs.get(i).getCode())) {
					return i;
				}
			}
		}
		return 0;
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isActive()) {
			}
		}
	}
	
	/**
	 * Each entry must split on single spaces into exactly three parts, passed in order to
	 * CountryCodeModel; entries with more or fewer parts are skipped.
	 */
	private boolean initializeCountrycodeList(Context context){
		String[] countrycodes = getArray("gl_youyun_region_codes", context);
		for (String countrycodeString : countrycodes) {
			String[] arr = countrycodeString.split(" ");
			if (arr.length == 3) {
				CountryCodeModel countrycode = new CountryCodeModel(arr[0], arr[1],arr[2]);
				countryObjs.add(countrycode);
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a null context; otherwise the array id is resolved by name.
	 */
	public String[] getArray(String id, Context context) {
		if(context==null){
			return null;
		}
        int arrayId = ResourceFinder.getArrayId(context, id);
        String[] result = context.getResources().getStringArray(arrayId);
        return result;
    }

	/**
	 * 选完地区后自动返回前页，回传区域
	 */
	protected void onCountryCodeSelected(CountryCodeModel region) {
		// Stored before cancel() so the next dialog opens at this code; the callback receives it
		// as its third argument.
		countryCode = region.getCode();
		cancel();
		if (callabck!=null){
			callabck.callback(0, "", countryCode);
		}
		System.out.println("DEBUGTAG   +++++++++++++   "+region.getCode());
	}

	@Override
	public String getPageName() {
		return "手机归属地";
	}
}
