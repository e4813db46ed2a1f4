/*
 * Holds the flags that decide whether to prompt for real-name information at login and at payment.
 * updateRealInfo copies server settings, fillRealInfo and the cancel methods record what the user
 * did, and showForLogin and showForPay combine both. initData clears every flag except
 * hasShowFullRealInfoForPay, which changes only through cancelPayRealInfo or its setter.
 */
package com.galmera.gameplus.login.model;

import com.galmera.gameplus.impl.object.LoginInfoModel;

public class RealInfoData {

	private boolean isNeedFullReadInfo = false;
	private boolean isForceFullRealInfo = false;
	private boolean isPayNeedFullReadInfo = false;
	private boolean isPayForceFullRealInfo = false;

	private boolean hasShowFullRealInfo = false;
	private boolean hasShowFullRealInfoForPay = false;
	private boolean hasFullRealInfo = false;

	public RealInfoData() {
		initData();
	}

	public void initData() {
		isNeedFullReadInfo = false;
		isForceFullRealInfo = false;
		isPayNeedFullReadInfo = false;
		isPayForceFullRealInfo = false;
		hasFullRealInfo = false;
		hasShowFullRealInfo = false;
	}

	public void updateRealInfo(LoginInfoModel data) {
		// Server flags are taken only when the account reports "0"; any other value leaves the
		// previous flags as they were. A flag is true only for the exact string "1".
		if ("0".equals(data.getHas_realInfo())) {
			isNeedFullReadInfo = "1".equals(data.getRealInfo_status());
			isForceFullRealInfo = "1".equals(data.getRealInfo_force());
			isPayNeedFullReadInfo = "1".equals(data.getRealInfo_status_pay());
			isPayForceFullRealInfo = "1".equals(data.getRealInfo_force_pay());
		}
	}

	public void fillRealInfo() {
		hasFullRealInfo = true;
	}

	public void cancelRealInfo() {
		hasShowFullRealInfo = true;
	}

	public void cancelPayRealInfo() {
		hasShowFullRealInfoForPay = true;
	}

	public void setHasShowFullRealInfoForPay(boolean hasShowFullRealInfoForPay) {
		this.hasShowFullRealInfoForPay = hasShowFullRealInfoForPay;
	}

	public boolean showForLogin() {
		return isNeedFullReadInfo && !hasFullRealInfo && !hasShowFullRealInfo;
	}

	public boolean isForceForLogin() {
		return isForceFullRealInfo;
	}

	/**
	 * Unlike the login check, a force flag alone is enough here: pay-need "0" with pay-force "1"
	 * still shows the prompt until it is filled or dismissed.
	 */
	public boolean showForPay() {
		return !hasShowFullRealInfoForPay && !hasFullRealInfo && (isPayNeedFullReadInfo || isPayForceFullRealInfo);
	}

	public boolean isForceForPay() {
		return isPayForceFullRealInfo;
	}
}
