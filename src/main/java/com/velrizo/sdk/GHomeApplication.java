/*
 * Application start-up runs base initialization, then sets up EventLog and registers
 * MyLifecycleHandler for activity lifecycle callbacks.
 */
package com.velrizo.sdk;

import com.velrizo.sdk.common.BaseApplication;
import com.galmera.gameplus.utils.MyLifecycleHandler;
import com.mirovik.eventcollection.EventLog;

public class GHomeApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		EventLog.init(this);
		
		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}
	
}
