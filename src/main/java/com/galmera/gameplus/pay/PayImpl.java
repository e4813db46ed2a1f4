/*
 * Opens PayActivity for an order and turns the way it closes into a single PayCallback result.
 * Before starting the activity, it installs a listener in PayActivity.event. The listener maps
 * code -1 to a cancel result and an empty order id to a failure. Any other order id is checked by
 * an asynchronous status query, whose answer becomes success or failure. Every result carries the
 * same map of order, area, product, extend and user ids.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.content.Intent;

import com.galmera.sdk.gameplus.callback.PayCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.sdk.gameplus.utils.GLRequestExecutor;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class PayImpl {
	private static final String TAG = "PayImpl";

	public static void goPayActivity(final Activity _context,final String _userId, final String _orderid, final String _areaId,
			final String _productId, final String _extend, final PayCallback _callback,final OrderModel mordermodel) {

		// Must be assigned before startActivity, because PayActivity reads it only when it closes.
		PayActivity.event = new PayActivity.ExitPayActivityEvent() {
			@Override
			public void onEvent(int code, final String orderid) {
				final Map<String, String> retMap = new HashMap<String, String>();
				// S_orderid is the id returned by the page; orderid is the caller's own id.
				retMap.put("S_orderid", orderid);
				retMap.put("orderid", _orderid);
				retMap.put("areaid", _areaId);
				retMap.put("productid", _productId);
				retMap.put("extend", _extend);
				retMap.put("userid", _userId);
				// Only the page sends -1, through closeWindow; the back dialog and window.close()
				// send 0.
				if (code == -1) {
					// 取消支付时
					if (_callback != null) {
						_callback.callback(-10869609, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_CANCEL, "取消支付"),
								retMap);
					}
				} else {
					if (StringUtils.isNull(orderid)) {
						if (_callback != null) {
							_callback.callback(-10869604, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败，请稍后再试"),
									retMap);
						}
					} else {
						checkOrderStatus(_context, orderid, Assembly.isPortrait, new CheckPayOrderStatusCallback() {
							@Override
							public void callback(int code, String message) {
								if (_callback != null) {
									if (code == 0) {
										// A non-empty code key means a scan-code payment, which is
										// reported with its own code instead of 0.
										if(StringUtils.isNotEmpty(mordermodel.getCodeKey())){
											_callback.callback(-10869638, "扫码支付成功。", retMap);
										}
										else{
											_callback.callback(0, "支付成功。", retMap);
										}
									} else if (code == -1) {
										Log.debug(TAG, "玩家放弃等待...........");
										_callback.callback(-10869604, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败，请稍后再试"),
												retMap);
									} else {
										_callback.callback(-10869604, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败，请稍后再试"),
												retMap);
									}
								}
							}
						});
					}
				}
			}
		};
		Intent intent = new Intent(_context,PayActivity.class);
		intent.putExtra("orderData", mordermodel);
		_context.startActivity(intent);
	}

	/**
	 * 异步查询订单支付状态
	 * 
	 * @param activity
	 * @param orderid
	 * @param isPortrait
	 * @param callback
	 */
	private static void checkOrderStatus(final Activity activity, final String orderid, final boolean isPortrait,
			final CheckPayOrderStatusCallback callback) {
		// The caller passes Assembly.isPortrait itself, so this write leaves the value unchanged.
		Assembly.isPortrait = isPortrait;
		// The status query runs on GLRequestExecutor, and the wrapper only forwards its code and
		// message.
		GLRequestExecutor.doAsync(new CheckPayOrderStatusThread(activity, orderid, new CheckPayOrderStatusCallback() {

			@Override
			public void callback(int code, String message) {
				callback.callback(code, message);
			}
		}));
	}
}
