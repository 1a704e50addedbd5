/*
 * Sends a Wi-Fi name and password to a device over UDP port 48899 and reports the device's reply
 * to a listener. A start method picks the target address, and link runs a background thread that
 * resends the message until a reply comes, the rounds run out or the link is stopped. The volatile
 * link field holds the active thread. Clearing it or starting another link makes the old thread
 * quit without calling back, so only the latest link reports. The thread calls the listener
 * without a null check, so set it first.
 */
package com.reactlibrary;

import android.content.*;
import android.net.*;
import android.net.wifi.*;
import android.text.format.Formatter;

import java.io.*;
import java.net.*;
import java.util.*;

public class DobbyHFManager {

    private static final DobbyHFManager instance = new DobbyHFManager();
    private DobbyHFManagerListener listener;
    /**
     * Holds the worker thread, or null when idle; each worker compares it with itself to learn
     * whether it is still the active link.
     */
    private volatile Thread link;

    public static DobbyHFManager sharedInstance() {
        return instance;
    }

    public void setManagerListener(DobbyHFManagerListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return link != null;
    }

    public void stop() {
        link = null;
    }

    public void startSmartLink(String ssid, String password, int timeout, Context context) {
        DhcpInfo dhcp = context.getSystemService(WifiManager.class).getDhcpInfo();
        link(ssid, password, dhcp.ipAddress & dhcp.netmask | ~dhcp.netmask, timeout);
    }

    void link(String ssid, String password, int address, int timeout) {
        Thread thread = link = new Thread(() -> {
            String result = "timeout";
            Map<String, String> device = null;
            byte[] message = (ssid + "\n" + password).getBytes();
            DatagramPacket answer = new DatagramPacket(new byte[256], 256);
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                socket.setSoTimeout(500);
                InetAddress to = InetAddress.getByName(Formatter.formatIpAddress(address));
                // Each round waits up to 500 ms for a reply, so timeout is in seconds: 5 gives at
                // most 10 rounds. A timeout of 0 sends nothing and reports timeout.
                for (int round = 0; device == null && round < timeout * 2 && link == Thread.currentThread(); round++) {
                    socket.send(new DatagramPacket(message, message.length, to, 48899));
                    try {
                        socket.receive(answer);
                        // The reply text must be "mac,ip", for example
                        // AC:CF:23:12:34:56,127.0.0.1.
                        String[] macIp = new String(answer.getData(), 0, answer.getLength()).split(",");
                        device = Map.of("mac", macIp[0], "ip", macIp[1]);
                        result = "success";
                    } catch (SocketTimeoutException sendAgain) {
                    }
                }
            } catch (IOException e) {
                // An I/O error ends all rounds and reports failed.
                result = "failed";
            }
            // A stopped or replaced worker stays silent, so stop() suppresses the callback.
            if (link == Thread.currentThread()) {
                link = null;
                listener.onStartSmartLink(result, device);
            }
        });
        thread.start();
    }
}
