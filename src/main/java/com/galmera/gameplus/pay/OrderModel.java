/*
 * Serializable holder for a payment order's fields, each a public string that defaults to empty
 * and has a getter and a setter. It renders the order as an ampersand-separated key=value string
 * in two forms. getString writes raw values and turns nulls into empty text, while getEncodeString
 * passes the values through EncoderUtil and also adds the SDK version. Both forms take groupId
 * from Config rather than from a field, and both use a fixed key order.
 */
package com.galmera.gameplus.pay;

import com.galmera.gameplus.config.Config;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.sdk.gameplus.utils.StringUtils;

import java.io.Serializable;

public class OrderModel implements Serializable {

	public String appid = "";
	/** 区域ID */
	public String areaid = "";
	public String channel = "";
	/** 游戏数据,如CP定制的字符串 */
	public String extend = "";
	/** 封装好的订单号 */
	public String orderid = "";
	/** 产品ID */
	public String productid = "";
	/** 手机唯一标识 */
	public String deviceid = "";
	/** 运营商 */
	public String simid = "";
	/** 登录后的Token */
	public String token = "";
	public String mac = "";

	/** 订单类型 */
	public String orderType = "";

	/** 物品名称 */
	public String itemname = "";
	/** 价格 */
	public String money = "";
	/** 流水号 */
	public String logid = "";

	/**
	 * The only field whose key getString leaves out entirely when the value is empty;
	 * getEncodeString always writes it.
	 */
	public String codeKey = "";

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getProductid() {
		return productid;
	}

	public String getLogid() {
		return logid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getSimid() {
		return simid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	public String getString() {
		StringBuilder sb = new StringBuilder();
		// Keys follow this fixed order with logid last, and any change to the order changes the
		// output. Example: appid "10", an empty areaid, channel "c1" and an empty codeKey produce
		// a string that begins "appid=10&areaid=&channel=c1&deviceid=".
		sb.append("appid=").append(appid == null ? "" : appid)
				.append("&areaid=").append(areaid == null ? "" : areaid)
				.append("&channel=").append(channel == null ? "" : channel)
				.append(StringUtils.isEmpty(codeKey) ? "" : "&codeKey=" + codeKey)
				.append("&deviceid=")
				.append(deviceid == null ? "" : deviceid).append("&extend=")
				.append(extend == null ? "" : extend).append("&groupId=")
				.append(Config.GROUP_ID == null ? "" : Config.GROUP_ID)
				.append("&itemname=")
				.append(itemname == null ? "" : itemname).append("&mac=")
				.append(mac == null ? "" : mac).append("&money=")
				.append(money == null ? "" : money).append("&orderid=")
				.append(orderid == null ? "" : orderid).append("&orderType=")
				.append(orderType == null ? "" : orderType)
				.append("&productid=")
				.append(productid == null ? "" : productid).append("&simid=")
				.append(simid == null ? "" : simid).append("&token=")
				.append(token == null ? "" : token).append("&logid=")
				.append(logid == null ? "" : logid);
		return sb.toString();
	}

	public String getEncodeString() {
		StringBuilder sb = new StringBuilder();
		// appid is appended as it is, while every other value goes through EncoderUtil. sdkVersion
		// appears only in this form, between token and logid.
		sb.append("appid=").append(appid)
				.append("&areaid=").append(EncoderUtil.encode(areaid))
				.append("&channel=").append(EncoderUtil.encode(channel))
				.append("&codeKey=").append(EncoderUtil.encode(codeKey))
				.append("&deviceid=").append(EncoderUtil.encode(deviceid))
				.append("&extend=").append(EncoderUtil.encode(extend))
				.append("&groupId=").append(EncoderUtil.encode(Config.GROUP_ID))
				.append("&itemname=").append(EncoderUtil.encode(itemname))
				.append("&mac=").append(EncoderUtil.encode(mac))
				.append("&money=").append(EncoderUtil.encode(money))
				.append("&orderid=").append(EncoderUtil.encode(orderid))
				.append("&orderType=").append(EncoderUtil.encode(orderType))
				.append("&productid=").append(EncoderUtil.encode(productid))
				.append("&simid=").append(EncoderUtil.encode(simid))
				.append("&token=").append(EncoderUtil.encode(token))
				.append("&sdkVersion=").append(EncoderUtil.encode(Config.SDK_VERSION))
				.append("&logid=").append(EncoderUtil.encode(logid));
		return sb.toString();
	}
}
