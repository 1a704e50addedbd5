// Wi-Fi device stand-in.
package device;

import java.io.*;
import java.net.*;

public class WifiDevice {
    private final DatagramSocket socket;

    public WifiDevice(String ssid, String password, String mac) throws IOException {
        socket = new DatagramSocket(48899, InetAddress.getLoopbackAddress());
        byte[] answer = (mac + "," + socket.getLocalAddress().getHostAddress()).getBytes();
        new Thread(() -> {
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            try {
                while (true) {
                    socket.receive(packet);
                    if (new String(packet.getData(), 0, packet.getLength()).equals(ssid + "\n" + password)) {
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    public void close() {
        socket.close();
    }
}
