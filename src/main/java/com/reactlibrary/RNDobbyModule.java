/*
 * Bridges a React Native module named RNDobby to native screen, Wi‑Fi, device-linking, barcode and
 * USB-storage helpers, and reports every result through the JavaScript callback passed to each
 * method. Most methods run in one step, but USB access has two: accessUSB stores its parameters
 * and callback in static fields and opens the system folder picker, and the static accessOtg later
 * reads those fields with the chosen Uri. Device linking works the same way, with listener results
 * going to the callback stored by the latest startDeviceLink call.
 */
package com.reactlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Helpers are held in static fields, so every module instance and the static accessOtg share one
 * screen helper and one USB receiver.
 */
public class RNDobbyModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private final String TAG = "RNDobbyModule";

    /**
     * Holds the arguments of the last accessUSB call so accessOtg can use them after the folder
     * picker returns; a new call overwrites the old entries.
     */
    private static final HashMap<String, Object> usbParamMap = new HashMap<>();
    /**
     * Public and static so code outside this class can set it; requestPermission only reports the
     * current value.
     */
    public static int permission = 0;
    private static DobbyScreen mScreen;
    private static UsbBroadcastReceiver mUsbReceiver;
    /**
     * Storage path found by the latest accessUSB call; an empty string means no USB storage was
     * found.
     */
    private static String otgPath = "";
    private static Callback accessUsbCallback = null;

    RNDobbyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // Assigns the static fields through this, so building a second module replaces the helpers
        // for all instances.
        this.mUsbReceiver = new UsbBroadcastReceiver(reactContext);
        this.mScreen = new DobbyScreen(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "RNDobby";
    }

    @ReactMethod
    public void runPhoenix(ReadableMap params, Callback callback) {
        Log.i(TAG, "----------- runPhoenix ----------------");
        Log.i(TAG, params.toString());
        WritableMap result = Arguments.createMap();
        // The params map is only logged; the reply always holds just rootPath, the cache path from
        // DobbyUtils.
        result.putString("rootPath", DobbyUtils.getFileCachePath(reactContext));

        callback.invoke(result);
    }

    @ReactMethod
    public void getFullScreen(Callback callback) {
        Log.i(TAG, "----------- getScreen ----------------");

        // The result of isAllScreen is discarded; it is called only for whatever it does inside
        // the screen helper, before checkFullScreen runs.
        mScreen.isAllScreen();
        boolean isFullScreen = mScreen.checkFullScreen();
        Log.i(TAG, "isFullScreen: " + isFullScreen);
        int status_bar_height = mScreen.getStatusBarHeight(reactContext);
        mScreen.getNavigationBarHeight();
        boolean has_navigation_bar = false;
        // The exact manufacturer string chooses isNavigationBarExist; every other device, whether
        // or not isXiaoMi is true, uses isHasNavigationBar.
        if (android.os.Build.MANUFACTURER.equals("samsung")) {
            has_navigation_bar = mScreen.isNavigationBarExist();
        } else {
            if (mScreen.isXiaoMi(reactContext)) {
                has_navigation_bar = mScreen.isHasNavigationBar();
            } else {
                has_navigation_bar = mScreen.isHasNavigationBar();
            }
        }
        int navigation_bar_height = mScreen.getNavigationBarHeight();
        // Positional arguments, in order: full-screen flag, screen width, screen height,
        // navigation-bar flag, status-bar height, navigation-bar height.
        callback.invoke(isFullScreen, mScreen.getScreenW(), mScreen.getScreenH(), has_navigation_bar, status_bar_height, navigation_bar_height);
    }

    @ReactMethod
    public void requestPermission(Callback callback) {
        Log.d(TAG, "----------- requestPermission ----------------");
        callback.invoke(this.permission);
    }

    @ReactMethod
    public void getConnectWiFi(Callback callback) {
        Log.d(TAG, "----------- getConnectWiFi ----------------");
        Map<String, Object> wifiInfo = DobbyUtils.getConnectWiFi(reactContext);

        WritableMap result = Arguments.createMap();
        // Each value is cast to String, so any non-String value in the map throws
        // ClassCastException before the callback runs.
        for (Map.Entry<String, Object> entry : wifiInfo.entrySet()) {
            result.putString(entry.getKey(), (String)entry.getValue());
        }
        callback.invoke("success", result);
    }

    @ReactMethod
    public void scanHotspot(String ssid, Callback callback) {
        Log.d(TAG, "----------- scanHotspot ----------------");

        WifiManager wifiManager = (WifiManager) reactContext.getSystemService(Context.WIFI_SERVICE);
        // Reads the scan results the system already holds and does not start a new scan, so a
        // hotspot that appeared after the last scan is not seen.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults) {
            // The match is exact and case-sensitive; the first equal SSID ends the loop with
            // "success".
            if (result.SSID.equals(ssid)) {
                Log.d(TAG, "find a hotspot");
                callback.invoke("success");
                return;
            }
        }
        Log.d(TAG, "there is no hotspot");
        callback.invoke("failed");
    }

    /**
     * Read by the listeners only when a result arrives, so the result goes to the callback of the
     * latest startDeviceLink call, even one made after the listener was set.
     */
    private Callback startDeviceLinkCallback = null;
    @ReactMethod
    public void startDeviceLink(String ssid, String wifiPassword, String smartLinkUuid, String apSsid, String apWifiPassword, int mode , int timeout, Callback callback) {
        // Mode 0 selects smart link through DobbyHFManager; any other value selects the AP link
        // through DobbyHFApManager, matching stopDeviceLink.
        if (mode == 0) {
            Log.d(TAG, "----------- startDeviceSmartLink ----------------");
            DobbyHFManager.sharedInstance().setManagerListener(new DobbyHFManagerListener() {
                @Override
                public void onStartSmartLink(@Nonnull String result, Map<String, String> resultList) {
                    if (result.equals("success")) {
                        WritableMap resultData = Arguments.createMap();
                        for (Map.Entry<String, String> entry : resultList.entrySet()) {
                            resultData.putString(entry.getKey(), entry.getValue());
                        }
                        startDeviceLinkCallback.invoke(result, resultData);
                    } else {
                        // On any result other than "success" the data argument is null, so
                        // JavaScript gets only the status string.
                        startDeviceLinkCallback.invoke(result, null);
                    }
                }
            });
            // The callback is stored before startSmartLink runs, so a listener result is sent to
            // this call's callback.
            startDeviceLinkCallback = callback;
            DobbyHFManager.sharedInstance().startSmartLink(ssid, wifiPassword, timeout, reactContext);
        } else {
            Log.d(TAG, "----------- startDeviceSoftAPLink ----------------");
            DobbyHFApManager.sharedInstance().setManagerListener(new DobbyHFManagerListener() {
                @Override
                public void onStartSmartLink(@Nonnull String result, Map<String, String> resultList) {
                    if (result.equals("success")) {
                        WritableMap resultData = Arguments.createMap();
                        for (Map.Entry<String, String> entry : resultList.entrySet()) {
                            resultData.putString(entry.getKey(), entry.getValue());
                        }
                        startDeviceLinkCallback.invoke(result, resultData);
                    } else {
                        Log.d(TAG, "result: " + result);
                        startDeviceLinkCallback.invoke(result, null);
                    }
                }
            });
            startDeviceLinkCallback = callback;
            DobbyHFApManager.sharedInstance().startApLink(ssid, wifiPassword, apSsid, apWifiPassword, timeout, reactContext);
        }
    }

    @ReactMethod
    public void stopDeviceLink(int mode) {
        Log.d(TAG, "----------- stopDeviceLink ---------------- linkType:"+mode);

        // Uses the same mode rule as startDeviceLink, and stop is called only while that manager
        // reports it is running.
        if (mode == 0) {
            if (DobbyHFManager.sharedInstance().isRunning()) {
                DobbyHFManager.sharedInstance().stop();
            }
        } else {
            if (DobbyHFApManager.sharedInstance().isRunning()) {
                DobbyHFApManager.sharedInstance().stop();
            }
        }
    }

    @ReactMethod
    public void encodeQRCode(String format, String content,int encodeFlags, Callback callback) {
        Log.d(TAG, "----------- encodeQRCode ----------------");
        String result = LocalBarcodeRecognizer.sharedInstance().encode(reactContext, format, content, encodeFlags);
        Log.d(TAG, "result: " + result);
        // Null callbacks are allowed here; the encode result is then only logged.
        if (callback != null) callback.invoke(result);
    }

    @ReactMethod
    public void decodeQRCode(String file, ReadableMap option, Callback callback) {
        Log.d(TAG, "----------- decodeQRCode ----------------");
        String result = LocalBarcodeRecognizer.sharedInstance().decode(file, option);
        if (callback != null) callback.invoke(result);
    }

    @ReactMethod
    public void accessUSB(String access_mode, String device_file, ReadableMap local_tips, ReadableArray data, Callback callback) {
        usbParamMap.put("access_mode", access_mode);
        usbParamMap.put("dst_file", device_file);
        // Both JS values are turned into Java collections so accessOtg can cast them back to
        // HashMap and ArrayList.
        usbParamMap.put("local_tips", local_tips.toHashMap());
        usbParamMap.put("data", data.toArrayList());

        Log.d(TAG, "data: " + data.toString());

        otgPath = mUsbReceiver.storagePath(reactContext);
        // A non-empty path means storage was found; the callback is kept and the picker is opened,
        // and the answer comes later through accessOtg.
        if (otgPath.length() > 0) {
            accessUsbCallback = callback;
            triggerStorageAccessFramework();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result_code", "failed");
            // The failure message is the usb_not_found entry of the caller's local_tips; if that
            // key is missing, the message is null.
            map.put("result_message", ((HashMap) usbParamMap.get("local_tips")).get("usb_not_found"));
            callback.invoke(map.get("result_code"), map.get("result_message"));
        }
    }

    private void triggerStorageAccessFramework() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        Bundle saf = new Bundle();
        // Starts the document-tree picker with request code 3 and an empty options bundle.
        reactContext.startActivityForResult(intent, 3 , saf);
    }

    /**
     * Needs a prior accessUSB call that found storage, because it reads the saved parameters,
     * otgPath and callback from the static fields.
     */
    public static void accessOtg (Uri uri) {
        HashMap result = mUsbReceiver.accessUsb((String)usbParamMap.get("access_mode"), otgPath, (String) usbParamMap.get("dst_file"), (HashMap)usbParamMap.get("local_tips"), (ArrayList)usbParamMap.get("data"), uri);
        // Sends result_code, result_message and read_size from the receiver's result map.
        accessUsbCallback.invoke(result.get("result_code"), result.get("result_message"), result.get("read_size"));
    }
}
