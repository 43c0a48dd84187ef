/*
 * Reads and toggles mobile data by calling ConnectivityManager's getMobileDataEnabled and
 * setMobileDataEnabled through reflection on the service's runtime class. Every reflective failure
 * is logged and swallowed, so reads fall back to false and writes have no effect.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * GPRS Utility functions.
 */
public class MobileDataUtil {

	/**
	 * 通过反射调用ConnectivityManager的布尔参数方法
	 */
	private static void invokeBooleanSetter(String methodName, boolean enabled,
			ConnectivityManager mTelephonyService) {
		Class<?> mTelephonyClass = mTelephonyService.getClass();
		Class<?>[] mTmpClass = new Class[1];
		// Boolean.TYPE is the primitive boolean class, so the lookup matches a method taking
		// boolean rather than Boolean.
		mTmpClass[0] = Boolean.TYPE;
		try {
			Method mTelephonyEnable = mTelephonyClass.getMethod(methodName,
					mTmpClass);
			mTelephonyEnable.invoke(mTelephonyService, enabled);
		} catch (Exception e) {
			Logger2.debug("GPRSUtil", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether mobile data is enabled, false if it cannot be read.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		Boolean isOpen = false;
		ConnectivityManager mTelephonyService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class mTelephonyClass = mTelephonyService.getClass();

		try {
			Method mTelephonyEnable = mTelephonyClass.getMethod(
					"getMobileDataEnabled", (java.lang.Class[]) null);
			isOpen = (Boolean) mTelephonyEnable.invoke(mTelephonyService,
					(Object[]) null);

		} catch (Exception e) {
			Logger2.debug("GPRSUtil", e.toString());
			e.printStackTrace();
		}
		return isOpen;
	}

	/**
	 * Returns the state from before the call and invokes the setter only when that state differs
	 * from the request. With data on and useGprs false, isOpen is true and !useGprs is true, so
	 * the setter runs and true is returned.
	 */
	public static boolean setMobileDataEnabled(Context context,
			boolean useGprs) {
		ConnectivityManager mTelephonyService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isOpen = invokeBooleanGetter("getMobileDataEnabled",
				mTelephonyService);

		if (isOpen == !useGprs) {
			invokeBooleanSetter("setMobileDataEnabled", useGprs,
					mTelephonyService);
		}
		return isOpen;
	}

	/**
	 * The same reflective read as isMobileDataEnabled, but for any no-argument method name on the
	 * given service.
	 */
	private static boolean invokeBooleanGetter(String methodName,
			ConnectivityManager mTelephonyService) {
		Boolean isOpen = false;
		Class mTelephonyClass = mTelephonyService.getClass();

		try {
			Method mTelephonyEnable = mTelephonyClass.getMethod(methodName,
					(Class[]) null);
			isOpen = (Boolean) mTelephonyEnable.invoke(mTelephonyService,
					(Object[]) null);

		} catch (Exception e) {
			Logger2.debug("GPRSUtil", e.toString());
			e.printStackTrace();
		}
		return isOpen;
	}
}
