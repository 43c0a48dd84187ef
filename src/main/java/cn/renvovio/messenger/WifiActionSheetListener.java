/*
 * Carries out the confirm choice of a Wi-Fi action sheet; only button 1 acts, and actionType
 * selects what follows. Types 2 and 5 both send message 2, which closes the AP. Type 3 returns to
 * list state 4 and removes the hotspot network from Wi-Fi. Type 4 shows the hotspot as on, enters
 * list state 16 and refreshes friends.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

class WifiActionSheetListener implements OnActionSheetButtonClick {
    final int actionType;
    final ConnectFriendFragmentActivity activity;

    WifiActionSheetListener(ConnectFriendFragmentActivity act, int type) {
        activity = act;
        actionType = type;
    }

    @Override
    public void onButtonClick(int which) {
        switch (which) {
            case 1:
                switch (actionType) {
                    case 1:
                        String wifiName = activity.hotspotManager.getSsid();

                        // If the SSID contains "ADY", the list goes to state 32 and this device
                        // signs off at the friend's hotspot (message 0 then goes to state 4). If it
                        // starts with "ADX", the list goes to state 4. Any other SSID does nothing.
                        if (wifiName.contains("ADY")) {
                            // contains is tested before startsWith, so an SSID such as ADXADY
                            // lands here rather than in the ADX branch.
                            activity.setListState(32);
                            activity.statusText.setText(R.string.title_hotspot_on);
                            activity.offlineAp(activity);

                            // historyFragment may be null, so its UI is refreshed only when it is
                            // present.
                            if (activity.historyFragment != null) {
                                activity.historyFragment.refreshUi();
                            }
                        } else if (wifiName.startsWith("ADX")) {
                            activity.setListState(4);
                        }
                        break;
                    case 2:
                        // Same as type 5: message 2 makes ConnectHandler close the AP 10 ms later
                        // and dismiss the loading dialog.
                        activity.handler.sendEmptyMessage(2);
                        break;
                    case 3:

                        activity.setListState(4);
                        activity.wifiManager.removeNetwork(activity.hotspotManager.getWifiNetworkId());
                        break;
                    case 4:
                        activity.statusText.setText(R.string.title_hotspot_on);
                        activity.setListState(16);
                        activity.refreshFriends();

                        if (activity.historyFragment != null) {
                            activity.historyFragment.refreshUi();
                        }
                        break;
                    case 5:
                        activity.handler.sendEmptyMessage(2);
                        break;

                    default:
                        break;
                }
                break;
        }
    }
}
