/*
 * Drives the RNDobby module as a React Native host would, inside Robolectric with a preset Wi-Fi
 * connection, DHCP info, scan results and a mounted removable volume. run takes calls as a JSON
 * array of [method, args...] arrays and invokes each matching public method by reflection. Every
 * missing argument is filled with a callback that queues its answer as one text line. run then
 * waits up to 30 seconds for each callback, joins the lines and closes the WifiDevice.
 */
package com.reactlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.os.storage.*;
import android.provider.*;

import com.facebook.react.bridge.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import device.*;

/** The host app, in a world of stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /** Sets the world, makes the calls as the host does, and tells the answers. */
    String run(String calls) throws Exception {
        var application = RuntimeEnvironment.getApplication();
        var wifi = shadowOf(application.getSystemService(WifiManager.class));
        var connection = ShadowWifiInfo.newInstance();
        var shadow = shadowOf(connection);
        shadow.setSSID("Home");
        shadow.setBSSID("02:00:00:00:00:01");
        shadow.setInetAddress(InetAddress.getLoopbackAddress());
        wifi.setConnectionInfo(connection);
        var dhcp = new DhcpInfo();
        // In DhcpInfo's little-endian order this is 127.0.0.1. With netmask -1 the broadcast
        // formula returns that same address, so both link paths reach the loopback device.
        dhcp.ipAddress = dhcp.gateway = 0x0100007f;
        dhcp.netmask = -1;
        wifi.setDhcpInfo(dhcp);
        var hotspot = new ScanResult();
        hotspot.SSID = "Dobby_AP";
        // Dobby_AP is the only scan result, so scanning for any other name fails.
        wifi.setScanResults(List.of(hotspot));
        var usb = new File("target/usb");
        usb.mkdirs();
        // A mounted, removable volume at target/usb is the one storagePath picks.
        shadowOf(application.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "usb", usb, "USB", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        var activity = Robolectric.setupActivity(Activity.class);
        var reactContext = new ReactApplicationContext(application);
        // The activity must be registered before any call starts an activity for a result, because
        // the context forwards that call to this activity.
        reactContext.onHostResume(activity);
        var module = new RNDobbyPackage().createNativeModules(reactContext).stream().filter(m -> m.getName().equals("RNDobby")).findFirst().get();
        // The WifiDevice listens on loopback port 48899 and answers only the name Home with the
        // password secret.
        var device = new WifiDevice("Home", "secret", "AC:CF:23:12:34:56");
        var array = new JSONArray(calls);
        var answers = new LinkedBlockingQueue<String>();
        int waiting = 0;
        for (int c = 0; c < array.length(); c++) {
            var call = array.getJSONArray(c);
            // Every public method with the requested name is invoked, so overloads would each run
            // with the same JSON values.
            for (var method : module.getClass().getMethods()) {
                if (!method.getName().equals(call.get(0))) continue;
                var args = new Object[method.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    // opt returns null for a position the call leaves out, so a call with fewer
                    // values than parameters gets callbacks for the rest.
                    var arg = args[i] = call.opt(i + 1);
                    if (arg instanceof JSONObject) {
                        var map = new ReadableMap();
                        ((JSONObject) arg).keys().forEachRemaining(key -> map.put(key, ((JSONObject) arg).opt(key)));
                        args[i] = map;
                    } else if (arg instanceof JSONArray) {
                        var list = new ReadableArray();
                        for (int j = 0; j < ((JSONArray) arg).length(); j++) list.add(((JSONArray) arg).get(j));
                        args[i] = list;
                    } else if (arg == null) {
                        waiting++;
                        // Each callback adds a line such as "getConnectWiFi [success, {...}]", and
                        // waiting counts how many lines to collect.
                        args[i] = (Callback) values -> answers.add(call.opt(0) + " " + Arrays.toString(values) + "\n");
                    }
                }
                method.invoke(module, args);
            }
            var picker = shadowOf(activity).getNextStartedActivityForResult();
            // When a call started an activity with request code 3, the result is simulated by
            // passing accessOtg a tree document uri for the usb volume.
            if (picker != null && picker.requestCode == 3) {
                RNDobbyModule.accessOtg(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "usb:"));
            }
        }
        String told = "";
        while (waiting-- > 0) told += Objects.requireNonNullElse(answers.poll(30, TimeUnit.SECONDS), "no answer\n");
        device.close();
        return told;
    }

    /** With no calls, it still fails where the host finds no RNDobby. */
    @Test
    public void run() throws Exception {
        // The calls come from the calls system property, so an ad-hoc sequence can be run and its
        // answers printed.
        System.out.print(run(System.getProperty("calls", "[]")));
    }
}
