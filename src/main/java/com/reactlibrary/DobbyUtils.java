/*
 * Static helpers that give the app cache directory path and the current Wi-Fi connection as a map
 * of ssid, bssid and ip.
 */
package com.reactlibrary;

import android.content.*;
import android.net.wifi.*;
import android.text.format.Formatter;

import java.util.*;

public class DobbyUtils {

    public static String getFileCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static Map<String, Object> getConnectWiFi(Context context) {
        WifiInfo info = context.getSystemService(WifiManager.class).getConnectionInfo();
        Map<String, Object> wifi = new HashMap<>();
        // The platform wraps SSIDs in quotes; every quote is removed, including any inside the
        // name.
        wifi.put("ssid", info.getSSID().replace("\"", ""));
        wifi.put("bssid", info.getBSSID());
        // The int address becomes dotted text, such as 127.0.0.1.
        wifi.put("ip", Formatter.formatIpAddress(info.getIpAddress()));
        return wifi;
    }
}
