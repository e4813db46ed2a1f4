/*
 * Loads an interstitial ad in the background and, on request, shows it in a toast-type window
 * through InterstitialDialog. loadInterstitialAd checks the network, config values read by
 * ConfigReader (interval, status, frequency), a shared timestamp and adViewState, then posts the
 * request with code 256. onResult builds an AdWebView and loads the HTML. When the page finishes,
 * InterstitialPageListener sets isLoaded, returns the state to Default_State and reports that the
 * ad is ready. showInterstitialAd sizes the view for the screen orientation, wraps it in a dimmed
 * backdrop with a close button, displays it, and then, on the main looper, sends show tracking and
 * clears isLoaded.
 */
package com.tormevex.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tormevex.listener.InterstitialAdListener;
import com.tormevex.sdk.common.AdEntity;
import com.tormevex.sdk.common.AdRequestCallback;
import com.tormevex.sdk.common.AdRequestManager;
import com.tormevex.sdk.common.AdSizeUtil;
import com.tormevex.sdk.common.AdWebView;
import com.tormevex.sdk.common.DeviceInfo2;
import com.tormevex.sdk.net.HttpClient;
import com.tormevex.sdk.net.HttpResponse;
import com.tormevex.sdk.util.FrequencyStore;
import com.tormevex.sdk.util.Logger;
import com.tormevex.sdk.util.NetworkMonitor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class InterstitialAdManager implements HttpResponse.HttpResponseListener {

	/**
	 * While adViewState is Request_State, further loads are ignored. The state returns to
	 * Default_State on a failed response, an error, a finished or cancelled page, destory, or any
	 * exception in the load.
	 */
	static final int Default_State = 0;
	static final int Request_State = 1;

	private Context context;

	/**
	 * -1 means unset; init replaces it with the interstitial size, used for the request dimensions
	 * and for the on-screen sizing.
	 */
	private int adSize = -1;

	private AdEntity ad;
	private AdWebViewClient adWebClient;
	protected int adViewState;
	protected AdWebView frontWebView;
	private InterstitialAdListener interstitialAdListener;
	/**
	 * Set only when the page finishes. It is cleared when a new load starts, after a show, and in
	 * destory.
	 */
	private boolean isLoaded;
	private String magic_key;
	/**
	 * Milliseconds between requests. A config "interval" value, given in seconds, overwrites it
	 * and the new value persists: for example, 5 becomes 5000.
	 */
	private int requestInterval = 8000;

	public InterstitialAdManager(Context context, String magic_key) {

		init(context, magic_key);
	}

	private void init(Context context, String magic_key) {
		this.context = context;
		if (adSize == -1) {
			adSize = AdSizeUtil.getInterstitialSize();
		}

		// When offline, init still sets magic_key and adWebClient, so a load once the network is
		// back works. No listener can be registered during construction, so no callback reaches
		// the caller.
		if (!NetworkMonitor.getInstance(context).isConnected()) {
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialAdFailed("Network Error");
		}
		// Spaces are stripped and letters lowercased, so "Ab C" becomes "abc"; the normalized key
		// is the one used for ConfigReader and the request.
		this.magic_key = magic_key.replace(" ", "").toLowerCase();

		AdRequestManager.getInstance().init(context, magic_key);
		adWebClient = new AdWebViewClient(context);
		adWebClient.adPageFinished = new InterstitialPageListener();

	}

	/**
	 * True only between page finish and the next show, load or destory.
	 */
	public boolean isInterstitialAdReady() {
		return isLoaded;
	}

	/**
	 * 设置插屏广告监听
	 */
	public void setInterstitialAdListener(InterstitialAdListener l) {
		interstitialAdListener = l;
	}

	protected InterstitialAdListener getInterstitialAdListener() {
		return interstitialAdListener;
	}

	/**
	 * 加载广告
	 */
	public void loadInterstitialAd() {
		try {
			if (!NetworkMonitor.getInstance(context).isConnected()) {
				// 网络不可用
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdFailed("network error!");
				}
				return;
			}
			if (ConfigReader.read(magic_key,"interval") != null) {
				requestInterval = Integer.parseInt(ConfigReader.read(magic_key,"interval").toString()) * 1000;
			}
			// The shared static timestamp is compared with the interval; a refusal here returns
			// silently with no callback.
			if (Math
					.abs(AdRequestManager.lastInterstitialRequest
							- System.currentTimeMillis()) < requestInterval) {
				return;// 请求过于频繁!
			}
            if (adViewState == Request_State) {
				return;
			}
            // Only an explicit false status blocks the load; a missing status lets it proceed.
            if ( ConfigReader.read(magic_key,"status")!=null
            		&& !Boolean.parseBoolean(ConfigReader.read(magic_key, "status").toString())) {
				return;
			}
            // Without a frequency setting this stays 0, so the same-day branch below writes a
            // count of 1.
            int _FrequencyValue = 0;
			// The request is refused only when the count stored today exceeds the limit. For
			// example, a limit of 5 still allows a count of 5; a new day starts the count over.
			if (ConfigReader.read(magic_key,"frequency") != null) {
				int frequencyValue = Integer.parseInt(ConfigReader.read(magic_key,"frequency").toString());
			    _FrequencyValue = FrequencyStore.getInstance(
						context).getCount();
				Logger.log("InterstitialAd",frequencyValue+" <---> "+_FrequencyValue);
				if (_FrequencyValue > frequencyValue && FrequencyStore.getInstance(context).getDay() == DeviceInfo2.getDay()) {
					return;
				}
			}
			// Cleared before the request so that isInterstitialAdReady reports false while the new
			// ad loads.
			isLoaded = false;
			adViewState = Request_State;
			JSONObject jsonObject = new JSONObject();
			JSONObject params = new JSONObject();
			params.put(RequestKeys.MAGIC_KEY, magic_key);
			params.put(RequestKeys.AD_TYPE, 3);
			jsonObject.put(RequestKeys.AD_PARAMS, params);
			if (AdConfig.appInfo != null
					&& DeviceInfo2.deviceInfo != null) {
				jsonObject.put(RequestKeys.APP_INFO, AdConfig.appInfo);
				jsonObject.put(RequestKeys.DEVICE_INFO,
						DeviceInfo2.deviceInfo);
			}else{
				// No request goes out, so the state is freed at once rather than left blocking
				// later loads.
				adViewState = Default_State;
				if (interstitialAdListener != null)
					interstitialAdListener.onInterstitialAdFailed("参数错误");
				return;
			}
			jsonObject.put("adwidth", AdSizeUtil.getWidth(adSize));
			jsonObject.put("adheight", AdSizeUtil.getHeight(adSize));
			jsonObject.put(RequestKeys.SOURCE, 4);
			Logger.log("interstitialAd", jsonObject.toString());
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			HttpClient.post(AdConfig.AD_TRACK_URL, se, null, 256,
					new AdRequestCallback(), this);
			// Stamped only after the post is issued, so calls refused by the checks above do not
			// restart the interval.
			AdRequestManager.lastInterstitialRequest = System
					.currentTimeMillis();
			// the request counter starts over on a new day
			int day_Now = DeviceInfo2.getDay();
			int day_lastShow = FrequencyStore.getInstance(
					context).getDay();
			// When the day has changed, the count restarts at 1 and is saved. On the same day it
			// becomes the stored count plus one, for example 3 becomes 4, with no save call made
			// here.
			if (day_lastShow != day_Now) {
				FrequencyStore.getInstance(context).setCount(1);
			    FrequencyStore.getInstance(context).save();
			} else {
				FrequencyStore.getInstance(context).setCount(_FrequencyValue + 1);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Resets the state so that an exception does not leave later loads blocked.
			adViewState = Default_State;
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialAdFailed(e.getMessage());
		}

	}

	/**
	 * 销毁当前对象
	 * 
	 * 用法：重新设置广告数据或者内部对象销毁操作
	 */
	public void destory() {
		try {
			// Resets state, the dismissed flag and the listener; the web view and the stored ad
			// are kept.
			adViewState = Default_State;
			InterstitialDialog.setDismissed(false);
			interstitialAdListener = null;
			isLoaded = false;
		} catch (Throwable e) {
		}
	}

	/**
	 * 显示广告
	 */
	public void showInterstitialAd(Activity activity) {
		// Nothing is shown while a request is pending or before an ad is loaded.
		if (adViewState == Request_State || !isLoaded) {
			return;
		}
		FrameLayout.LayoutParams frontWebViewParam = null;
		int width = 0,height = 0;
        int orientation = context.getResources().getConfiguration().orientation; 
        // In landscape, when width is at least height, the view width is the screen height minus
        // 55 px, and the height scales the ad by that over its width. For example, a 1080 px tall
        // screen and a 300 by 250 ad give a width of 1025 and a height of (int)(3.4167*250)=854.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	DisplayMetrics dm= context.getResources().getDisplayMetrics();
        	float screen_density = context.getResources()
    				.getDisplayMetrics().density;
    		 width = dm.widthPixels;
    		 height = dm.heightPixels;
    		 int w = dm.widthPixels;
    		 int h = dm.heightPixels;
    		 if (width >= height) {
    			 int tempHeight = h-55;
    			 float scal = Float.valueOf(tempHeight)/Float.valueOf(AdSizeUtil.getWidth(adSize));
    			 width = tempHeight;
    			 height = (int)(scal*AdSizeUtil.getHeight(adSize));
    		}else{
    			int tempWidth = w-55;
   			    float scal = Float.valueOf(tempWidth)/Float.valueOf(AdSizeUtil.getWidth(adSize));
   			    width = tempWidth;
   			    height = (int)(scal*AdSizeUtil.getHeight(adSize));
    		}
        	frontWebViewParam = new FrameLayout.LayoutParams(width,height,Gravity.CENTER); 
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	DisplayMetrics dm= context.getResources().getDisplayMetrics();
        	float screen_density = context.getResources()
    				.getDisplayMetrics().density;
    		 width = (int) (AdSizeUtil.getWidth(adSize) * screen_density);
    		 height = (int) (AdSizeUtil.getHeight(adSize) * screen_density);
        	
        	if (width>dm.widthPixels) {
        		int tempWidth = dm.widthPixels-10;
        		float scal = Float.valueOf(tempWidth)/Float.valueOf(AdSizeUtil.getWidth(adSize));
        		width = tempWidth;
        		height = (int)(scal*AdSizeUtil.getHeight(adSize));
			}
        	frontWebViewParam = new FrameLayout.LayoutParams(width,height,Gravity.CENTER);
		}
		FrameLayout layout = new FrameLayout(context);
		// The full-window backdrop is black at alpha 0x90, so the app stays partly visible behind
		// the ad.
		layout.setBackgroundColor(Color.argb(0x90, 0, 0, 0));
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout parent = new FrameLayout(context);
		parent.removeAllViews();
		parent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		parent.addView(frontWebView, frontWebViewParam);
		// Calls the page's getShowUrl JavaScript function once the view is placed for display.
		frontWebView.loadUrl("javascript:getShowUrl()");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float screen_density = dm.density;
		try {
			ImageButton btnClose = new ImageButton(context);
			// The close image is looked up by resource name. An id of 0 means it was not found,
			// and the button then keeps its default background.
			int drawable_id = context.getResources().getIdentifier("tormevex_close",
					"drawable", context.getPackageName());
			if (drawable_id != 0) {
				btnClose.setBackgroundResource(drawable_id);
			}
			FrameLayout.LayoutParams lp_Close = new FrameLayout.LayoutParams(
					(int) (33.0 * screen_density), (int) (33.0 * screen_density),
					Gravity.RIGHT | Gravity.TOP);
			int left_margin = (int) (0.0 * screen_density);
			int top_margin = (int) (0.0 * screen_density);
			// The arguments are left, top, right, bottom, so the button sits 13 raw pixels (not
			// scaled by density) from the top and right edges.
			lp_Close.setMargins(left_margin, 13, 13, top_margin);
			parent.addView(btnClose, lp_Close);
			
			btnClose.setOnClickListener(new View.OnClickListener() {  
			    @Override  
			    public void onClick(View v) {  
			    	// Clicking only sets the dismissed flag; closing the window is left to
			    	// InterstitialDialog.
			    	InterstitialDialog.setDismissed(true);
			    }  
			}); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		layout.removeAllViews();
		layout.addView(parent);
		// The window is a toast-type window sized to the computed ad width and height, not to the
		// full screen.
		WindowManager.LayoutParams layoutParam= new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
			 
		layoutParam.width = width;
		layoutParam.height = height;
		layoutParam.gravity = Gravity.CENTER;
		InterstitialDialog.show(context, layout,layoutParam,interstitialAdListener);
		
		// Posted to the main looper so that tracking and the isLoaded reset run after show.
		// Clearing isLoaded means the same ad cannot be shown twice. Any error here is swallowed.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					InterstitialDialog.setDismissed(false);
					InterstitialDialog.startDisplay();
					showTrack();
					isLoaded = false;
				} catch (Throwable e) {}
			}
		});
		
	}

	private void showTrack() {
		try {
			// Uses the entity stored by onResult; tracking requests use code 261, which onResult
			// and onError ignore.
			for (String url : ad.trackUrls) {
				HttpClient.request(url, null, 261, new TrackCallback(), this);
				Logger.debug("debug_init", "interstitialAD send show Track");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object msg) {
		HttpResponse data = (HttpResponse) msg;

		if (data.requestCode == 256) {
			AdEntity ad = (AdEntity) data.data;
			Logger.log(" onResult  ", "code " + ad.code);
			// On success the state stays Request_State until the page finishes or is cancelled,
			// which keeps new loads out while the HTML renders.
			if (ad.code == 0) {
				String content = ad.html;
				frontWebView = new AdWebView(context);
				frontWebView.setAd(ad);
				frontWebView.getSettings().setSupportZoom(false);
				frontWebView.setBackgroundColor(Color.TRANSPARENT);
				frontWebView.setWebViewClient(adWebClient);
				if (interstitialAdListener != null) {
					frontWebView
							.setInterstitialAdListener(interstitialAdListener);
				}
				adWebClient.setAd(ad);

				
				frontWebView.loadDataWithBaseURL("", content, "text/html",
						"UTF-8", "");

				this.ad = ad;
			} else {
				// A non-zero code frees the state so that the next load can run.
				adViewState = Default_State;
				if (interstitialAdListener != null)
					interstitialAdListener.onInterstitialAdFailed("error msg "
							+ ad.message);
			}

		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onError(Object msg) {
		Logger.log("InterstitialAd", "onError " + msg.toString());
		HttpResponse data = (HttpResponse) msg;
		// Only the ad request's failure frees the state; errors from tracking requests are logged
		// and otherwise ignored.
		if (data.requestCode == 256) {
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialAdFailed("error msg "
						+ data.error.message);
			adViewState = Default_State;
		}
	}

	private class InterstitialPageListener implements AdPageCallback {

		@Override
		public void onPageFinished(WebView view) {
			// Setting isLoaded here is what makes showInterstitialAd willing to display the ad.
			isLoaded = true;
			adViewState = Default_State;
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialAdReady();
		}

		@Override
		public void onLoadCancelled() {
			// Frees the request state, so a later load is not blocked.
			adViewState = Default_State;
		}
	}

}
