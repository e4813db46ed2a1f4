/*
 * Requests one full-screen ad, renders its HTML in a web view and places that view into the
 * caller's container. The constructor calls initAdView, which starts loadFullScreenAd, so building
 * the object already sends the request. The reply arrives through onResult or onError. On success,
 * an AdWebView is built, the HTML is loaded and show tracking is sent. When the page finishes,
 * WebPageListener calls onLoadAdFinish, which puts the view on screen. A Handler runs two timers,
 * a page-load timer and a request timer, and most final callbacks null the listener so that later
 * timers or replies report nothing.
 */
package com.tormevex.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.sdk.anim.AnimationBuilder;
import com.tormevex.sdk.anim.AnimationFactory;
import com.tormevex.sdk.common.AdEntity;
import com.tormevex.sdk.common.AdRequestCallback;
import com.tormevex.sdk.common.AdRequestManager;
import com.tormevex.sdk.common.AdSizeUtil;
import com.tormevex.sdk.common.AdWebView;
import com.tormevex.sdk.common.DeviceInfo2;
import com.tormevex.sdk.net.HttpClient;
import com.tormevex.sdk.net.HttpResponse;
import com.tormevex.sdk.util.Logger;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class FullScreenAdManager implements HttpResponse.HttpResponseListener {

	private Context context;
	protected AdWebView frontWebView;
	private ViewGroup viewGroup;
	private FullScreenAdListener fullScreenAdListener;
	/**
	 * Always refers to this object; the inner WebPageListener uses it to reach onLoadAdFinish.
	 */
	private FullScreenAdManager fullScreenAd;
	/**
	 * -1 means no size has been chosen yet; initAdView replaces it with the full-screen size,
	 * which then drives the request's adwidth and adheight and the animation.
	 */
	private int adSize;
	private AdWebViewClient adWebClient;
	private AdEntity adEntity;
	/**
	 * In milliseconds; the request timer is armed only when this is 2000 or more, and the value is
	 * echoed in the timeout failure text.
	 */
	private long requestTimeout;

	// 1: the ad page did not finish loading in time; 256: the ad request timed out
	Handler mHandler = new Handler() {
		// Each case reports at most once through the listener and then nulls it, so a reply that
		// arrives after a timeout finds no listener to call.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (fullScreenAdListener != null) {
					fullScreenAdListener.onFullScreenAdDismiss();
					fullScreenAdListener = null;
				}
				break;
			// This message arrives only if a successful onResult has not removed it first.
			case 256:
				if (fullScreenAdListener != null) {
					fullScreenAdListener.onFullScreenAdFailed("request >= "
							+ requestTimeout);
					fullScreenAdListener = null;
				}
			default:
				break;
			}
		}

		;
	};
	private String magic_key;

	public FullScreenAdManager(Context context, ViewGroup parent,
			String magicKey, FullScreenAdListener fullScreenListener,
			long timeout) {
		this.context = context;
		this.viewGroup = parent;
		this.magic_key = magicKey;
		this.fullScreenAd = this;
		this.fullScreenAdListener = fullScreenListener;
		this.adSize = -1;
		this.requestTimeout = timeout;
		initAdView(context);
	}

	private void initAdView(Context context) {
		this.context = context;
		AdRequestManager.getInstance().init(context, magic_key);
		if (adSize == -1) {
			adSize = AdSizeUtil.getFullScreenSize();
		}
		adWebClient = new AdWebViewClient(context);
		adWebClient.adPageFinished = new WebPageListener();
		loadFullScreenAd();
	}

	public void loadFullScreenAd() {
		try {
			// This timer is armed before the frequency and parameter checks, so it runs even on
			// refused calls. Those calls null the listener, so when the timer fires nothing is
			// reported.
			mHandler.sendEmptyMessageDelayed(1, 5000);
			// The timestamp is static and shared by every instance. For example, if the last
			// request was at t=10,000 and this one is at 15,000, the gap of 5,000 is under 8,000
			// and the call is refused. Math.abs also refuses stamps that lie in the future.
			if (Math
					.abs(AdRequestManager.lastFullScreenRequest
							- System.currentTimeMillis()) < 8000) {
				if (fullScreenAdListener != null) {
					fullScreenAdListener.onFullScreenAdFailed("请求过于频繁!");
					fullScreenAdListener = null;
				}
				return;
			} else {
				// The timestamp is stamped before the parameter check, so a call that fails that
				// check still starts the 8-second window. A non-zero result code in onResult
				// resets it to 0.
				AdRequestManager.lastFullScreenRequest = System
						.currentTimeMillis();
			}
			JSONObject jsonObject = new JSONObject();
			JSONObject params = new JSONObject();
			params.put(RequestKeys.MAGIC_KEY, magic_key);
			params.put(RequestKeys.AD_TYPE, 4);
			jsonObject.put(RequestKeys.AD_PARAMS, params);
			if (AdConfig.appInfo != null
					&& DeviceInfo2.deviceInfo != null) {
				jsonObject.put(RequestKeys.APP_INFO, AdConfig.appInfo);
				jsonObject.put(RequestKeys.DEVICE_INFO,
						DeviceInfo2.deviceInfo);
			}else{
				if (fullScreenAdListener != null) {
					fullScreenAdListener.onFullScreenAdFailed("参数错误");
					fullScreenAdListener = null;
				}
				return;
			}
			jsonObject.put("adwidth", AdSizeUtil.getWidth(adSize));
			jsonObject.put("adheight", AdSizeUtil.getHeight(adSize));
			jsonObject.put(RequestKeys.SOURCE, 4);
			Logger.log("interstitialAd", jsonObject.toString());
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			// Request code 256 is how onResult and onError recognise this reply; tracking requests
			// use 261 and are ignored there.
			HttpClient.post(AdConfig.AD_TRACK_URL, se, null, 256,
					new AdRequestCallback(), this);
			// 设置超时计时器，如果在指定时间内没有数据返回，则外部不再进行等待，直接进入下一个流程
			if (requestTimeout >= 2000) {
				mHandler.sendEmptyMessageDelayed(256, requestTimeout);
			}
		} catch (Exception e) {
			// Unlike the other failure paths, this one leaves the listener set.
			if (fullScreenAdListener != null) {
				fullScreenAdListener.onFullScreenAdFailed("AdView Error");
			}
		}
	}

	@Override
	public void onResult(Object msg) {
		HttpResponse data = (HttpResponse) msg;
		if (data.requestCode == 256) {
			AdEntity ad = (AdEntity) data.data;

			// A code of 0 means success; any other code is reported as a failure with the server's
			// message.
			if (ad.code == 0) {
				// Cancels the request timer so that a success is not followed by a timeout
				// failure.
				mHandler.removeMessages(256);
				// If the timeout already cleared the listener, no view is built or shown, but the
				// entity is still stored below.
				if (fullScreenAdListener != null) {
					String content = ad.html;
					frontWebView = new AdWebView(context);
					frontWebView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					frontWebView.setAd(ad);
					frontWebView.setFullScreenAdListener(fullScreenAdListener);
					frontWebView.getSettings().setSupportZoom(false);
					frontWebView.setBackgroundColor(Color.TRANSPARENT);
					frontWebView.setWebViewClient(adWebClient);
					adWebClient.setAd(ad);
					// Loading the HTML leads, through adWebClient, to
					// WebPageListener.onPageFinished and then to onLoadAdFinish.
					frontWebView.loadDataWithBaseURL("", content, "text/html",
							"UTF-8", "");
					// Show tracking is sent as soon as the HTML starts loading, not after the page
					// is displayed.
					showTrack(ad.trackUrls);
				}
				adEntity = ad;

			} else {
				// Clears the shared timestamp so that the next request is not refused by the
				// 8-second window.
				AdRequestManager.lastFullScreenRequest = 0;
				if (fullScreenAdListener != null) {
					fullScreenAdListener.onFullScreenAdFailed(ad.message);
					fullScreenAdListener = null;
				}
			}
		}
	}

	private void showTrack(ArrayList<String> list) {
		try {
			for (String url : list) {
				// Each URL is requested with code 256's sibling 261. An exception, including one
				// from a null list, stops the remaining URLs.
				HttpClient.request(url, null, 261, new TrackCallback(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Object msg) {
		HttpResponse data = (HttpResponse) msg;
		// Only failures of the ad request are reported; errors from tracking requests are dropped.
		if (data.requestCode == 256) {
			if (fullScreenAdListener != null) {
				fullScreenAdListener.onFullScreenAdFailed(data.error.message);
				fullScreenAdListener = null;
			}
		}
	}

	/**
	 * Builds a translate animation sized from adSize and sets it on frontWebView; it is called
	 * from onLoadAdFinish after the view is attached.
	 */
	private void generateSwitchAnime() {
		AnimationBuilder translateAnime = AnimationFactory
				.create(AnimationFactory.TRANSLATE);
		Animation enterAnimation = translateAnime.build(adSize);
		enterAnimation.setAnimationListener(new SwitchAnimationListener());
		frontWebView.setAnimation(translateAnime.build(adSize));
	}

	private class SwitchAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private class WebPageListener implements AdPageCallback {
		@Override
		public void onPageFinished(WebView view) {
			// Goes through the fullScreenAd back-reference to reach the outer object's private
			// method.
			fullScreenAd.onLoadAdFinish();
		}

		@Override
		public void onLoadCancelled() {
			// Removing the page-load timer keeps a dismiss from being reported for a cancelled
			// load.
			mHandler.removeMessages(1);
		}
	}

	private void onLoadAdFinish() {
		try {
			// The timer is cancelled first so that a dismiss cannot follow the show callback. All
			// existing children are then removed so the ad fills the container alone.
			mHandler.removeMessages(1);
			viewGroup.removeAllViews();
			viewGroup.addView(frontWebView);

			generateSwitchAnime();
			viewGroup.requestFocus();

			if (fullScreenAdListener != null)
				fullScreenAdListener.onFullScreenAdShow();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while attaching the view or building the animation becomes a single
			// failure report.
			if (fullScreenAdListener != null) {
				fullScreenAdListener.onFullScreenAdFailed("AdView Error");
				fullScreenAdListener = null;
			}
		}
	}

}
