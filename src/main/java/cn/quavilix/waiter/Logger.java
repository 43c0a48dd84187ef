/*
 * Wraps Android's Log so that debug, info and error messages are written only while the constant
 * isDebug is true.
 */
package cn.quavilix.waiter;

import android.util.Log;

public class Logger {
	public static final boolean isDebug=false;
	public static void d(String TAG,String msg){
		if(isDebug){
			Log.d(TAG, msg);
		}
	}
	
	public static void i(String TAG,String msg){
		if(isDebug){
			Log.i(TAG, msg);
		}
	}
	
	public static void e(String TAG,String msg){
		if(isDebug){
			Log.e(TAG, msg);
		}
	}
}
