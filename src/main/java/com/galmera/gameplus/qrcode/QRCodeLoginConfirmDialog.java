/*
 * Asks the user to confirm a scanned login code. The dialog shows a brand logo and the text passed
 * to setInitData, dismisses itself from the close button, and on confirm posts the code key to the
 * scan-login confirm URL. Whatever response code comes back, the dialog is dismissed and the code
 * and server message are handed to the shared QR callback on the UI thread. setInitData must run
 * before the first show, because onCreate reads both fields when it builds the views.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.sdk.common.GHomeApiBase;
import com.galmera.gameplus.GamePlus;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.mirovik.eventcollection.EventViewUtil;

import java.util.HashMap;
import java.util.Map;

public class QRCodeLoginConfirmDialog extends Dialog {

	private Activity context;
	private int initLayoutId;
	
	private String mLoginGameName;
	private String mQrCodeStr;
	
	/**
	 * The activity is kept both for looking up resource ids by name and for posting the result
	 * back with runOnUiThread.
	 */
	QRCodeLoginConfirmDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		setOwnerActivity(context);

		initLayoutId = ResourceFinder.getLayoutId(context, "gl_qrcode_login_confirm");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayoutId);

		// init must follow setContentView, since every findViewById in it needs the inflated
		// layout.
		init();
	}

	private void init() {
		ImageView loginClose = (ImageView) findViewById(ResourceFinder.getId(context, "login_close"));
		TextView loginConfirmButton = (TextView) findViewById(ResourceFinder.getId(context, "login_confirm"));
		TextView loginGameName = (TextView) findViewById(ResourceFinder.getId(context, "tv_tip_game_name"));
		ImageView ivLogo = (ImageView) findViewById(ResourceFinder.getId(context, "iv_logo"));
		ImageLoader.showImage(context, ivLogo, Config.BRAND_LOGO, true);
		// The text is copied once, when the dialog is created; calling setInitData afterwards does
		// not change what is shown.
		loginGameName.setText(mLoginGameName);

		loginClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		loginConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The body is the code key alone, e.g. "codeKey=K1", with an empty string in the
				// slot that carries the signature on pay requests.
				GamePlus.my_doPostRequest(this, context, QRCodeStaticField.getQrCodeScanLoginConfirmUrl(), "codeKey=" + mQrCodeStr,
						"", new HttpCallback() {
					@Override
					public void callback(final int code, final String msg, Map<?, ?> map) {
						// Dismissal comes first, so the dialog closes on success and on failure
						// alike.
						dismiss();
						if (code == 0) {
							context.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("respcode", code+"");
									map.put("qrdata", msg);
									GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, -10869637, msg, map);
								}
							});
							
						} else {
							context.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("respcode", code+"");
									map.put("qrdata", msg);
									GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, -10869637, msg, map);
								}
							});
							
						}
					}
				});
			}

		});
	}

	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		EventViewUtil.report(getWindow() != null ? getWindow().getDecorView() : null, ev);
		return super.dispatchTouchEvent(ev);
	}

	void setInitData(String gameName, String qrCodeStr) {
		mLoginGameName = gameName;
		mQrCodeStr = qrCodeStr;
	}

}
