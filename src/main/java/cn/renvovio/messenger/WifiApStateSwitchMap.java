/*
 * Table from each WifiApState ordinal to a case number from 1 to 5, used for switching on the
 * state. DISABLING maps to 1, DISABLED 2, ENABLING 3, ENABLED 4 and FAILED 5; any other constant
 * stays 0.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.WifiApState;

class WifiApStateSwitchMap {
    static final int[] CASE_OF_STATE = new int[WifiApState.values().length];

    static {
        // Each entry sits in its own try, so a constant missing at run time throws
        // NoSuchFieldError only for that entry. That slot stays 0 while the rest are still filled.
        try {
            CASE_OF_STATE[WifiApState.WIFI_AP_STATE_DISABLING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_OF_STATE[WifiApState.WIFI_AP_STATE_DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_OF_STATE[WifiApState.WIFI_AP_STATE_ENABLING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_OF_STATE[WifiApState.WIFI_AP_STATE_ENABLED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_OF_STATE[WifiApState.WIFI_AP_STATE_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
