/*
 * Receives the payment result that the open-pay client sends back in an Intent and forwards it to
 * a web page as a JavaScript call. onCreate, and onNewIntent when the activity is reopened, pass
 * the Intent to the shared IOpenApi, which parses it and calls onOpenResponse on this activity.
 * The callback name and web bridge are copied from GskWebApi statics in onCreate, so those must be
 * set before the activity starts.
 */
package com.drarevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarevio.api.GskWebApi;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayResultActivity extends Activity implements IOpenApiListener {
	
	static GskWebApi.IGskApiWebSupport gskApiWebInterface;
	private static String qqCallback;

	private static IOpenApi openApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qqCallback = GskWebApi.qqCallback;
		gskApiWebInterface = GskWebApi.getGskApi(); 
		System.out.println("QQPayResultActivity start");
		// Created on each onCreate and kept static; onNewIntent reuses it, so it depends on
		// onCreate having run first.
		openApi = OpenApiFactory.getInstance(this, GskWebApi.getQQAppId()); // new 一个 openApi 接口对象
		openApi.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing when no web bridge was registered, yet the callers still finish the activity.
	 */
	private static void executeJs(String javaScript){
		if (gskApiWebInterface != null) {
			System.out.println("gskApiWebInterface != null");
			gskApiWebInterface.executeJs(javaScript);
		}
	}
	
	/**
	 * 第三方应用被支付中心重新打开时会回调此方法，响应数据在intent中，解析响应数据，回调onOpenResponse方法等待支付中心返回支付结果。
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new Intent so later getIntent calls see this result rather than the one that
		// launched the activity.
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	/**
	 * 
	 * 支付中心返回支付结果会回调该方法
	 */
	@Override
	public void onOpenResponse(BaseResponse response) {
		// response 返回需要的结果
		if(null == response) {
			System.out.println("QQ支付：不能识别的intent");
			return;
		}

		if(response instanceof PayResponse) {
			final PayResponse payResponse = (PayResponse) response;
			String msg = " apiName:" + payResponse.apiName + " serialnumber:" + payResponse.serialNumber 
				+ " isSucess:" + payResponse.isSuccess() + " retCode:" + payResponse.retCode + " retMsg:" + payResponse.retMsg;
			if(payResponse.isSuccess()) {
				System.out.println("客户端支付完成：成功" + "message=="+msg+",qqCallback=="+qqCallback);
				// With a callback named onPay this builds javascript:onPay(0, "...") ; the failure
				// branch passes -1 instead of 0.
				QQPayResultActivity.executeJs(String.format("javascript:%s(%s, \"%s\")", qqCallback, 0, "支付成功"));
				this.finish();
			} else {
				System.out.println("客户端支付完成：失败" + "message=="+msg+",qqCallback=="+qqCallback);
				QQPayResultActivity.executeJs(String.format("javascript:%s(%s, \"%s\")", qqCallback, -1, "支付失败"));
				this.finish();
			}
		} else {
			// An unknown response type is only logged and the activity stays open, unlike both pay
			// branches.
			System.out.println("QQ支付：不能识别的响应");
		}
	}
	
	
}
