/*
 * Joins a device's access point as a WPA-PSK network, then sends the home network's name and
 * password to that network's DHCP gateway through the inherited link. Results go to the listener
 * set on this class's own shared instance, not on the parent's.
 */
package com.reactlibrary;

import android.content.*;
import android.net.wifi.*;

public class DobbyHFApManager extends DobbyHFManager {

    private static final DobbyHFApManager instance = new DobbyHFApManager();

    public static DobbyHFApManager sharedInstance() {
        return instance;
    }

    public void startApLink(String ssid, String password, String apSsid, String apPassword, int timeout, Context context) {
        WifiConfiguration config = new WifiConfiguration();
        // Wi-Fi configurations take ASCII SSIDs and keys wrapped in double quotes, so both values
        // are quoted here.
        config.SSID = "\"" + apSsid + "\"";
        config.preSharedKey = "\"" + apPassword + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
        // The gateway reported by DHCP becomes the unicast target of every link round.
        link(ssid, password, wifiManager.getDhcpInfo().gateway, timeout);
    }
}
