/*
 * Callback that receives an order status check result code and message.
 */
package com.galmera.gameplus.pay;

/**
 * 订单支付状态的查询结果：0 已支付，-1 放弃或未支付，其他为服务端错误码。
 */
interface CheckPayOrderStatusCallback {
	void callback(int code, String message);
}
