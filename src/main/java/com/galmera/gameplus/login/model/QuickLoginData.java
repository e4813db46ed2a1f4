/*
 * Keeps a short, newest-first list of quick-login entries, serialized with Gson as one JSON string
 * in shared preferences. Each entry holds either a phone number and user id or a guest id, plus an
 * auto-login key. Every public method reads through getQuickLoginModel, which parses that string
 * and writes back a deduplicated list, so even reads may rewrite storage. setQuickLogin prepends
 * an entry, deduplicates the list and caps it. The lookup and removal methods match an entry by
 * either its user id or its guest id.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.impl.object.QuickLoginModel.QuickItem;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * 存储快速登录记录
 */
public class QuickLoginData {
	public final static String KEY_LOGIN_QUICKLOGIN = "gl_quicklogin_data"; // 记录登录游戏的用户信息，包含手机号、用户id、游客id和自动登录凭证
	private static final String TAG = "LoginData";
	/**
	 * Enforced only in setQuickLogin, by dropping entries from the tail; lists loaded from storage
	 * are deduplicated but not cut.
	 */
	private static final int MAX_QUICKLOGIN_SIZE = 5;// 快速登录的个数上线是5个
	public static void setQuickLogin(Context _context, LoginInfoModel _m) {
		if (_m != null) {
			QuickLoginModel model = getQuickLoginModel(_context);
			if (model == null) {
				model = new QuickLoginModel();
			}
			List<QuickItem> listQuickLogin = model.getQuickArray();
			if (listQuickLogin == null) {
				listQuickLogin = new LinkedList<QuickItem>();
			}
			// Cleans the stored entries before the new one goes in; trim returns a new list rather
			// than changing the model's own list.
			listQuickLogin = trimQuickLoginData(listQuickLogin);
			QuickItem item = new QuickItem();
			// A guest entry carries only the guest id, while a registered entry carries phone and
			// user id; trim uses the phone, not the user id, to spot duplicates.
			if (_m.isGuest()) {
				item.setGuestId(_m.getGuestId());
			} else {
				item.setPhoneStr(_m.getPhone());
				item.setUserId(_m.getUserid());
			}
			item.setAutoKey(_m.getAutokey());
			listQuickLogin.add(0, item);// 将登录的用户信息存到最前面的位置
			// The second trim keeps the front copy, so an older entry with the same phone or guest
			// id is removed. A new item whose auto key is empty fails trim's validity check and is
			// dropped here.
			listQuickLogin = trimQuickLoginData(listQuickLogin);
			// Example: six distinct entries after the prepend leave five, with the oldest one at
			// the tail removed.
			while (listQuickLogin.size() > MAX_QUICKLOGIN_SIZE) {
				listQuickLogin.remove(listQuickLogin.size() - 1);
			}
			saveQuickLoginData(_context, model, listQuickLogin);
		}

	}

	/**
	 * Stays true when nothing is stored, the JSON fails to parse, or the stored model has no list.
	 */
	public static boolean isEmpty(Context _context) {
		boolean ret = true;
		QuickLoginModel model = getQuickLoginModel(_context);
		if (model != null && model.getQuickArray() != null) {
			ret = model.getQuickArray().isEmpty();
		}
		return ret;
	}
	
	/**
	 * 获取快速登录的用户列表信息
	 */
	public static QuickLoginModel getQuickLogin(Context _context) {
		return getQuickLoginModel(_context);
	}
	
	/**
	 * Returns the newest entry's guest id when it has one, otherwise its user id, which can be
	 * null; an empty string means there is no stored entry.
	 */
	public static String getFirstItem(Context _context){//取第一个元素	
		QuickLoginModel model = getQuickLoginModel(_context);
		if(model == null){
			return "";
		}
		List<QuickItem> lst = model.getQuickArray();
		if(lst == null || lst.isEmpty()){
			return "";
		}
		QuickItem item = lst.get(0);
		if(item == null){
			return "";
		}
		String id = item.getUserId();
		String gid = item.getGuestId();
		if(!StringUtils.isNull(gid)){
			id = gid;
		}
		return id;
	}

	/**
	 * 根据用户名查找目前的快速登录数据
	 */
	public static QuickItem getQuickLoginData(Context _context, String _userId) {
		QuickItem ret = null;
		QuickLoginModel model = getQuickLoginModel(_context);
		if (model != null) {
			List<QuickItem> listQuickLogin = model.getQuickArray();
			int findPos = findQuickLoginItem(listQuickLogin, _userId);
			// findPos is -1 when the list is null, the id is null or nothing matches, so the first
			// check also keeps get() off a null list.
			if (findPos >= 0 && findPos < listQuickLogin.size()) {
				ret = listQuickLogin.get(findPos);
			}
		}
		return ret;
	}

	/**
	 * 根据用户的ID查找快速登录的数据
	 */
	public static int findQuickLoginItem(Context _context, String _userId) {
		int ret = -1;
		QuickLoginModel model = getQuickLoginModel(_context);
		if (model != null) {
			List<QuickItem> listQuickLogin = model.getQuickArray();
			ret = findQuickLoginItem(listQuickLogin, _userId);
		}
		return ret;//存在返回的是对应的位置，不存在返回的是-1
	}

	/**
	 * 清除数据
	 */
	public static void removeQuickLoginData(Context _context, String _userId) {
		QuickLoginModel model = getQuickLoginModel(_context);
		// An empty id skips the whole update. Otherwise the list is saved even when no entry
		// matched, which still writes back the copy trimmed on load.
		if (model != null && !TextUtils.isEmpty(_userId)) {
			List<QuickItem> listQuickLogin = model.getQuickArray();
			int findPos = findQuickLoginItem(listQuickLogin, _userId);
			if (findPos >= 0 && findPos < listQuickLogin.size()) {
				listQuickLogin.remove(findPos);
			}
			saveQuickLoginData(_context, model, listQuickLogin);
		}
	}
	
	public static void removeQuickLoginGuestData(Context _context) {
		QuickLoginModel model = getQuickLoginModel(_context);
		if (model != null) {
			List<QuickItem> listQuickLogin = model.getQuickArray();
			for(int i = 0; i < listQuickLogin.size(); i++){
				if(!TextUtils.isEmpty(listQuickLogin.get(i).getGuestId())){
					// Stepping i back re-examines the element that shifted into position i after
					// the removal; without it, adjacent guest entries would be skipped.
					listQuickLogin.remove(i);
					i--;
				}
			}
			saveQuickLoginData(_context, model, listQuickLogin);
		}
	}
	
	/**
	 * Returns null when nothing is stored or when parsing fails; a parse error is logged and not
	 * rethrown.
	 */
	private static QuickLoginModel getQuickLoginModel(Context _context) {
		QuickLoginModel ret = null;
		String value = SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_LOGIN_QUICKLOGIN, "");
		if (!StringUtils.isNull(value)) {
			try {
				ret = GsonUtil.fromJson(value, QuickLoginModel.class);
			} catch (JsonSyntaxException e) {
				Log.error(TAG, e.getMessage());
				e.printStackTrace();
			}
			if (ret != null) {
				List<QuickItem> listQuickLogin = ret.getQuickArray();
				if (listQuickLogin != null) {
					// Writing back after trimming means stored duplicates and entries without an
					// auto key are purged on the first read.
					listQuickLogin = trimQuickLoginData(listQuickLogin);
					saveQuickLoginData(_context, ret, listQuickLogin);
				}
			}
		}
		return ret;
	}

	/**
	 * 查找对应的用戶id或者游客id
	 */
	private static int findQuickLoginItem(List<QuickItem> _lst, String _userId) {
		int ret = -1;
		if (_lst != null && _userId != null) {
			for (int i = 0; i < _lst.size(); i++) {
				QuickItem item = _lst.get(i);
				if (item != null) {
					if (_userId.equals(item.getUserId())) {
						ret = i;
						break;
					} else if (_userId.equals(item.getGuestId())) {
						ret = i;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 存储数据
	 */
	private static void saveQuickLoginData(Context _context, QuickLoginModel _model, List<QuickItem> _lst) {
		// A null list leaves storage untouched; otherwise the list replaces the model's array and
		// the whole model is serialized.
		if (_lst != null) {
			_model.setQuickArray(_lst);
			String data = GsonUtil.toJson(_model);
			SharedPreferencesUtil.setSharedPreferences(_context, KEY_LOGIN_QUICKLOGIN, data);
		}
	}

	/**
	 * 去除无效的记录和重复的记录，重复时保留靠前的一条
	 */
	private static List<QuickItem> trimQuickLoginData(List<QuickItem> listQuickLogin) {
		List<QuickItem> ret = null;
		if (listQuickLogin != null) {
			ret = new LinkedList<QuickItem>();
			for (int i = listQuickLogin.size() - 1; i >= 0; i--) {
				String phoneStr = listQuickLogin.get(i).getPhoneStr();//手机号码
				String guestId = listQuickLogin.get(i).getGuestId();//游客Id
				String ticket = listQuickLogin.get(i).getAutoKey();
				if ((!StringUtils.isNull(phoneStr) || !StringUtils.isNull(guestId)) && !StringUtils.isNull(ticket)) {
					int k = i - 1;
					for (; k >= 0; k--) {
						if ((!StringUtils.isNull(phoneStr) && phoneStr.equals(listQuickLogin.get(k).getPhoneStr()))
								|| (!StringUtils.isNull(guestId) && guestId.equals(listQuickLogin.get(k).getGuestId()))) {
							break;
						}
					}
					if (k < 0) {
						ret.add(0, listQuickLogin.get(i));
					}
				}
			}
		}
		return ret;
	}
}
