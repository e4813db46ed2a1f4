/*
 * Keeps the follow-up steps a login still needs, each one pairing a flag read from the server
 * ("need") with a flag set when the user completes that step ("has"), and hands real-name
 * questions to RealInfoData.
 */
package com.galmera.gameplus.login.model;

import com.galmera.gameplus.impl.object.LoginInfoModel;

public class LoginResult {
	
	private boolean isNeedSetPassword = false;
	private boolean hasSetPassword = false;
	private boolean isNeedActive = false;
	private boolean hasActive = false;
	private boolean hasExtendAcc = false;
	private boolean isExtendAccLogin = false;
	public RealInfoData realInfoData = new RealInfoData();
	
	/**
	 * Resets every flag and the real-name data; call it before handling a new login, because
	 * update leaves the "has" flags untouched.
	 */
	public void init() {
		isNeedSetPassword = false;
		hasSetPassword = false;
		isNeedActive = false;
		hasActive = false;
		hasExtendAcc = false;
		isExtendAccLogin = false;
		realInfoData.initData();
	}
	
	/**
	 * "1" means the step is needed; for example, getHasExtendAccs() returning 2 sets hasExtendAcc,
	 * and 0 clears it.
	 */
	public void update(LoginInfoModel data) {
		isNeedSetPassword = "1".equals(data.getNoPassword());
		isNeedActive = "1".equals(data.getActivation());
		realInfoData.updateRealInfo(data);
		hasExtendAcc = (data.getHasExtendAccs() > 0);
	}

	/**
	 * isPay chooses whether the payment or the login real-name prompt is cancelled.
	 */
	public void cancelRealInfo(boolean isPay) {
		if (isPay) {
			realInfoData.cancelPayRealInfo();
		} else {
			realInfoData.cancelRealInfo();
		}
	}

	public void setSetCancelRealInfo(boolean cancelRealInfo){
		realInfoData.setHasShowFullRealInfoForPay(cancelRealInfo);
	}

	public void fillRealInfo() {
		realInfoData.fillRealInfo();
	}
	
	public void activeSuccess() {
		hasActive = true;
	}
	
	public void setPasswordSuccess() {
		hasSetPassword = true;
	}
	
	/**
	 * True only while a password is needed and not yet set; for example, noPassword "1" returns
	 * true until setPasswordSuccess is called.
	 */
	public boolean isNeedSetPassword() {
		return (isNeedSetPassword && (!hasSetPassword));
	}
	
	public boolean isHasExtendAcc() {
		return (hasExtendAcc && (!isExtendAccLogin));
	}
	
	public boolean isShowForLogin() {
		return realInfoData.showForLogin();
	}
	
	public void setNeedActive(boolean isNeed) {
		isNeedActive = isNeed;
	}
	
	
	public boolean isNeedActive() {
		return isNeedActive;
	}
	
	public boolean isForceForLogin() {
		return realInfoData.isForceForLogin();
	}


}
