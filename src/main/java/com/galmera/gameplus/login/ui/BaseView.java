/*
 * Reports page entry and exit to TellaNix and EventLog under the name from getPageName, which
 * subclasses override with fixed labels.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;

import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.log.Log;
import com.tellanix.TellaNix;
import com.mirovik.eventcollection.EventLog;

abstract class BaseView {

	public abstract void init(Activity ctx, LoginDialog loginDialog);

	public void show() {
		TellaNix.onPageStart(getPageName());
		Log.debug(BaseView.class.getSimpleName(), getPageName());
		EventLog.onPageIn(getPageName());
	}

	public String getPageName() {
		String name = "";
		Class<?> clazz = this.getClass();
		if (null != clazz) {
			// By default the page name is the fully qualified class name.
			name = clazz.getName();
		}
		return name;
	}

	public void hide() {
		TellaNix.onPageEnd(getPageName());
		EventLog.onPageOut();
	}

}
