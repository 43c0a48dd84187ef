/*
 * Collects device IDs and SIM readiness for two slots into static fields, once per process, on the
 * first getInstance call; later calls ignore their context and return the same instance. It starts
 * from the standard single-SIM TelephonyManager values, then tries four reflection-based
 * approaches in turn. It moves to the next approach only when the previous one throws and stops at
 * the first that completes. If all fail, the instance is still returned with whatever values were
 * last written.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfo {
	
	private SimInfo() {

	}
	/**
	 * Static state shared by all callers; isDoubleSIM reads only the two readiness flags.
	 */
	private static boolean isSIM1Ready;
	private static boolean isSIM2Ready;
	private static String IMEI1;
	private static String IMEI2;
	private static SimInfo simInfo;
	public static SimInfo getInstance(Context context) {
		if (simInfo == null) {
			simInfo = new SimInfo();
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			IMEI1 = telephonyManager.getDeviceId();
			IMEI2 = null;
			isSIM1Ready = telephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY;
			isSIM2Ready = false;

			// The first approach uses slot-indexed getDeviceIdGemini and getSimStateGemini, and
			// the helpers turn any failure into ConfigException. A failure on a later call leaves
			// the earlier fields already overwritten, for example IMEI1 and IMEI2 set while the
			// readiness flags keep their defaults.
			try {
				IMEI1 = getStringBySlot(context, "getDeviceIdGemini", 0);
				IMEI2 = getStringBySlot(context, "getDeviceIdGemini", 1);
				isSIM1Ready = isSimReadyBySlot(context, "getSimStateGemini", 0);
				isSIM2Ready = isSimReadyBySlot(context, "getSimStateGemini",1);
				Logger2.info("apTest", "mtk firest mothed");
			} catch (ConfigException e) {
				e.printStackTrace();
				try {
					// MTK第一种方式无效的话，采取第二种方式
					Logger2.info("apTest", "mtk seconde mothed");
					Class<TelephonyManager> c = TelephonyManager.class;
					Method getDefault;

					// 取得getDefault的 Method 对象
					getDefault = c.getMethod("getDefault", int.class);
					TelephonyManager gsmPhone = (TelephonyManager) getDefault.invoke(telephonyManager, 0);
					TelephonyManager gsmPhone1 = (TelephonyManager) getDefault.invoke(telephonyManager, 1);
					// 调用相应方法，得到IMEI
					IMEI1 = gsmPhone.getDeviceId();
					IMEI2 = gsmPhone1.getDeviceId();
					isSIM1Ready = gsmPhone.getSimState()==TelephonyManager.SIM_STATE_READY;
					isSIM2Ready = gsmPhone1.getSimState()==TelephonyManager.SIM_STATE_READY;
					return simInfo;
				} catch (Exception e1) {
					e1.printStackTrace();
					try {
						// 第三种方式：学习高通方式
						Logger2.info("apTest", "高通平台mothed");
						@SuppressWarnings("rawtypes")
						Class clazz = Class.forName("android.telephony.MSimTelephonyManager");
						Object msm = context.getSystemService("phone_msim");
							Method method3 = clazz.getMethod("getSimState", new Class[]{int.class});
							Method method2 = clazz.getMethod("getDeviceId", new Class[]{int.class});
							IMEI1 = (String) method2.invoke(msm, new Object[] { 0});
							IMEI2 = (String) method2.invoke(msm, new Object[] { 1});
							Logger2.info("apTest","高通平台mothed---1="+method3.invoke(msm, new Object[] { 0})+"----2="+method3.invoke(msm, new Object[] { 0}));
							isSIM1Ready = (Integer)method3.invoke(msm, new Object[]{0}) == TelephonyManager.SIM_STATE_READY;
							isSIM2Ready = (Integer)method3.invoke(msm, new Object[]{1}) == TelephonyManager.SIM_STATE_READY;
							Logger2.info("apTest","高通平台mothed---TelephonyInfo.isSIM1Ready="+isSIM1Ready+"----TelephonyInfo.isSIM2Ready="+isSIM2Ready);
						return simInfo;
					} catch (Exception e2) {
						e2.printStackTrace();

						// 第四种方式
						try {
							// The fourth approach uses the same per-slot helpers with the
							// getDeviceId and getSimState names; if this also fails, the exception
							// is only printed.
							IMEI1 = getStringBySlot(context, "getDeviceId", 0);
							IMEI2 = getStringBySlot(context, "getDeviceId", 1);
							isSIM1Ready = isSimReadyBySlot(context, "getSimState", 0);
							isSIM2Ready = isSimReadyBySlot(context,
									"getSimState", 1);
							Logger2.info("apTest","mothed---TelephonyInfo.isSIM1Ready="+isSIM1Ready+"----TelephonyInfo.isSIM2Ready="+isSIM2Ready);
							return simInfo;
						} catch (Exception e3) {
							e3.printStackTrace();
						}
					}
				}
			}
		}
		return simInfo;
	}

	/**
	 * Looks up predictedMethodName(int) on the runtime class of the telephony service and calls it
	 * with slotID, returning the result's toString, or null for a null result. Any failure,
	 * including a missing method, becomes a ConfigException carrying the method name.
	 */
	private static String getStringBySlot(Context context,
			String predictedMethodName, int slotID) throws ConfigException {

		String result = null;

		// 通过反射调用按卡槽区分的方法
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String telephonyClassName = telephony.getClass().getName();
		Class<?> telephonyClass;
		try {
			telephonyClass = Class.forName(telephonyClassName);
			Method getSimID;
			getSimID = telephonyClass.getMethod(predictedMethodName,
					new Class[] { int.class });
			Object ob_phone = getSimID.invoke(telephony, slotID);

			if (ob_phone != null) {
				result = ob_phone.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigException(predictedMethodName);
		}
		return result;
	}

	private static boolean isSimReadyBySlot(Context context,
			String predictedMethodName, int slotID) throws ConfigException {

		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			String telephonyClassName = telephony.getClass().getName();
			Class<?> telephonyClass = Class.forName(telephonyClassName);
			Method getSimID = telephonyClass.getMethod(predictedMethodName,
					new Class[] { int.class });
			Object ob_phone = getSimID.invoke(telephony, slotID);

			if (ob_phone != null) {
				// The reflective result is parsed as an int, and a non-numeric value throws and
				// ends up as a ConfigException.
				int status = Integer.parseInt(ob_phone.toString());
				return (status == TelephonyManager.SIM_STATE_READY);
			} else
				return false;

		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigException(predictedMethodName);
		}
	}

	/**
	 * True only when both slots were found READY; a single ready SIM gives false.
	 */
	public boolean isDoubleSIM() {

		return  isSIM1Ready  && isSIM2Ready;

	}

}
