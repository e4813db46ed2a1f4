/*
 * Holds the state of one login attempt: guest flag, result, the server's login data, user id,
 * phone strings and new-account flag. getLoginDoneData flattens loginData into a string map.
 * loginData must be set before that call, because it is dereferenced without a null check.
 */
package com.galmera.gameplus.login;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.LoginResult;
import com.galmera.sdk.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginContext {

	public boolean isGuest = false;

	// 登录结果
	public LoginResult loginResult = new LoginResult();

	public LoginInfoModel loginData = null;

	public String userId;

	public String loginPhoneStr;

	public String inputPhoneStr;

	public String isNewAccount;

	public Map<String, String> getLoginDoneData() {
		Map<String, String> mp = new HashMap<String, String>();
		mp.put("phone", loginData.getPhone());
		mp.put("ticket", loginData.getTicket());
		String userid = loginData.getUserid();
		// When the user id is missing, as StringUtils.isNull judges it, the guest id is reported
		// under "userid" instead.
		if (StringUtils.isNull(userid)) {
			userid = loginData.getGuestId();
		}
		mp.put("userid", userid);
		mp.put("isNewAccount", loginData.getIsNewAccount());
		mp.put("isGuest", loginData.isGuest() == true ? "true" : "false");
		mp.put("prompt", loginData.getPrompt_msg());

		return mp;
	}

}
