/*
 * Checks the module end to end through run, comparing the exact callback lines for phone queries,
 * device linking, barcode round trips and USB writes.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.*;
import org.robolectric.*;

import java.nio.file.*;

public class RNDobbyModuleTest extends ExampleApp {

    @Test
    public void answersFromThePhone() throws Exception {
        // scanHotspot for AP fails because Dobby_AP is the only preset scan result.
        assertEquals("runPhoenix [{rootPath=" + RuntimeEnvironment.getApplication().getCacheDir() + "}]\nrequestPermission [0]\n"
                + "getConnectWiFi [success, {bssid=02:00:00:00:00:01, ip=127.0.0.1, ssid=Home}]\nscanHotspot [success]\nscanHotspot [failed]\n"
                + "getFullScreen [false, 320, 470, false, 24, 48]\n",
                run("[['runPhoenix',{}],['requestPermission'],['getConnectWiFi'],['scanHotspot','Dobby_AP'],['scanHotspot','AP'],['getFullScreen']]"));
    }

    @Test
    public void linksTheDeviceUntilStopped() throws Exception {
        String linked = "startDeviceLink [success, {ip=127.0.0.1, mac=AC:CF:23:12:34:56}]\n";
        // A timeout of 5 allows up to 10 rounds, and the device replies to Home/secret with its
        // mac and the loopback ip.
        assertEquals(linked, run("[['startDeviceLink','Home','secret','','','',0,5]]"));
        assertEquals(linked, run("[['startDeviceLink','Home','secret','','AP','',1,5]]"));
        // With a wrong password the device stays silent, and stopping the link keeps the listener
        // from firing, so the one awaited answer times out as "no answer".
        assertEquals("no answer\n", run("[['startDeviceLink','Home','wrong','','','',0,1],['stopDeviceLink',0]]"));
    }

    @Test
    public void barcodeRoundTrips() throws Exception {
        String png = run("[['encodeQRCode','QR_CODE','hi',2]]");
        // The substring drops the 14-character prefix "encodeQRCode [" and the trailing "]\n",
        // leaving one line of Base64 text because of flag 2.
        Files.write(Paths.get("target/qr.png"), Base64.decode(png.substring(14, png.length() - 2), 0));
        // An empty path loads no bitmap, so the second decode answers with an empty string.
        assertEquals("decodeQRCode [hi]\ndecodeQRCode []\n", run("[['decodeQRCode','target/qr.png',{}],['decodeQRCode','',{}]]"));
    }

    @Test
    public void accessUsbWritesTheVolume() throws Exception {
        // Done comes from the tips entry for success, and 18 is the size of the two written lines.
        assertEquals("accessUSB [success, Done, 18]\n", run("[['accessUSB','write','dobby.txt',{success:'Done'},['line one','line two']]]"));
    }
}
