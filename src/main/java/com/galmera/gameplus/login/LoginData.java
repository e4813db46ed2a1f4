/*
 * Saves the current login in SharedPreferences under five gl_ keys and rebuilds a LoginInfoModel
 * from them. setLoginInfo writes either the phone-account fields or the guest fields, or blanks
 * autokey, user id and ticket when given null. getLoginInfo checks the stored user id to choose
 * which set to load. An empty stored user id marks a guest: a guest save writes it empty, so a
 * later read returns a model with autokey, guest id and ticket but no phone or user id.
 */
package com.galmera.gameplus.login;

import android.content.Context;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

public class LoginData {
	private static final String TAG = "LoginData";

	/**
	 * These keys are also used outside this class; LoginDialog clears KEY_LOGIN_AUTOKEY directly
	 * when a login is blocked.
	 */
	public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";
	public static final String KEY_LOGIN_USERID = "gl_userid";
	public static final String KEY_LOGIN_GUESTID = "gl_guestid";
	public static final String KEY_LOGIN_TICKET = "gl_ticket";
	public static final String KEY_LOGIN_PHONE = "gl_phone";

	/**
	 * A null context makes this do nothing, so nothing is saved and nothing is cleared.
	 */
	public static void setLoginInfo(Context _context, LoginInfoModel _m) {
		Log.debug(TAG, "setLoginInfo LoginInfoModel = " + _m);
		if (_context == null) {
			return;
		}
		// A null model blanks autokey, user id and ticket, but leaves phone and guest id stored. A
		// later getLoginInfo therefore returns a guest-shaped model with empty autokey and ticket
		// and the previous guest id.
		if (_m == null) {
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_AUTOKEY, "");
			Log.debug(TAG, "setLoginInfo KEY_LOGIN_AUTOKEY empty, KEY_LOGIN_USERID empty");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_USERID, "");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_TICKET, "");
			return;
		}
		// Only the fields of the account kind being saved are written; a guest login clears the
		// stored user id, so it is read back as a guest, and a phone login leaves the guest id.
		if (!_m.isGuest()) {
			// Appending "" turns a null field into the text "null" rather than storing null; a
			// null user id is stored empty.
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_PHONE, _m.getPhone() + "");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_AUTOKEY, _m.getAutokey() + "");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_USERID, StringUtils.isNull(_m.getUserid()) ? "" : _m.getUserid());
			Log.debug(TAG, "setLoginInfo KEY_LOGIN_AUTOKEY empty, KEY_LOGIN_USERID empty");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_TICKET, _m.getTicket() + "");
			if (StringUtils.isNull(_m.getUserid())) {
				return;
			}
		} else {
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_USERID, "");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_AUTOKEY, _m.getAutokey() + "");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_GUESTID, _m.getGuestId() + "");
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_TICKET, _m.getTicket() + "");
			if (StringUtils.isNull(_m.getGuestId())) {
				return;
			}
		}
	}

	/**
	 * Returns null only for a null context; otherwise it always returns a new model. Any key never
	 * written reads back as the default "".
	 */
	public static LoginInfoModel getLoginInfo(Context _context) {
		if (_context == null) {
			return null;
		}
		LoginInfoModel m = new LoginInfoModel();
		String userId = SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_USERID, "");
		Log.debug(TAG, "getLoginInfo userId = " + userId);
		// The empty string selects the guest read, and phone and user id are then not set on the
		// model. Example: after a guest save, userId reads "", so autokey, guest id and ticket are
		// loaded.
		if (userId.equals("")) {
			m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_AUTOKEY, ""));
			m.setGuestId(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_GUESTID, ""));
			m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_TICKET, ""));
			Log.debug(TAG, "getLoginInfo userId null?= " + m.getUserid());
		} else {
			m.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_PHONE, ""));
			m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_AUTOKEY, ""));
			m.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_USERID, ""));
			m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_TICKET, ""));
			Log.debug(TAG, "getLoginInfo userId = " + m.getUserid());
		}
		return m;
	}

}
