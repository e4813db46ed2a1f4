/*
 * Writes three heap figures to logcat under the MemoryManager tag: the Java heap's current size,
 * the part in use (total minus free) and the heap's ceiling. Investigate is the only work the
 * singleton does.
 */
package com.jaldatra;

import android.os.Debug;
import android.util.Log;

public class MemoryManager
{
	// Singleton
    private static MemoryManager _instance = null; 
	
    
	public static MemoryManager instance()
	{ 		
		if (_instance == null) 
			_instance = new MemoryManager();

		return _instance;
	}
	
	
	//////////////////
    // Investigation //
    //////////////////
	
	public void Investigate()
	{
		Log.d("MemoryManager", "Total Memory=" + Runtime.getRuntime().totalMemory());
		Log.d("MemoryManager", "Total Memory Used=" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) );
		Log.d("MemoryManager", "Max Memory=" + Runtime.getRuntime().maxMemory());
		Debug.getNativeHeapAllocatedSize();
	}
}
