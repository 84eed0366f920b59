// Stand-in for the garden's Wi-Fi module on its own access point (192.168.10.1 on the device):
// HTTP POST /sys/network with the home network as JSON, and the TCP exchange on port 8080
// ("<ssid>,<password>,<security>,,<char code>" in, "1" out). It keeps the network it was given.
package stub.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GardenDevice {
    private final HttpServer http;
    private final ServerSocket tcp;
    private volatile String ssid, key;
    private volatile int security, channel;

    private GardenDevice(int httpPort, int tcpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/sys/network", this::network);
        http.start();
        tcp = new ServerSocket(tcpPort, 50, loopback);
        Thread accept = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    Thread t = new Thread(() -> talk(s));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public static GardenDevice start(int httpPort, int tcpPort) throws IOException {
        return new GardenDevice(httpPort, tcpPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public String getSsid() {
        return ssid;
    }

    public String getKey() {
        return key;
    }

    public int getSecurity() {
        return security;
    }

    public int getChannel() {
        return channel;
    }

    public void stop() throws IOException {
        http.stop(0);
        tcp.close();
    }

    /** The app's StringEntity sends the JSON in ISO-8859-1; any reply holding "success" is success. */
    private void network(HttpExchange ex) throws IOException {
        boolean ok = false;
        try {
            JsonObject json = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)).getAsJsonObject();
            if ("POST".equals(ex.getRequestMethod()) && !json.get("ssid").getAsString().isEmpty()) {
                ssid = json.get("ssid").getAsString();
                key = json.get("key").getAsString();
                security = json.get("security").getAsInt();
                channel = json.get("channel").getAsInt();
                ok = true;
            }
        } catch (RuntimeException e) {
            // not a network setting
        }
        byte[] out = (ok ? "{\"status\":\"success\"}" : "{\"status\":\"failed\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(ok ? 200 : 400, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Answers each "<ssid>,<password>,<security>,,<char code>" chunk with "1" (joined) or "0". */
    private void talk(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                String[] f = new String(buf, 0, n, StandardCharsets.UTF_8).split(",", -1);
                if (f.length != 5) continue;
                boolean ok = !f[0].isEmpty();
                if (ok) {
                    ssid = f[0];
                    key = f[1];
                    security = Integer.parseInt(f[2]);
                }
                socket.getOutputStream().write((ok ? "1" : "0").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | NumberFormatException e) {
            // the app hung up
        }
    }

    public static void main(String[] args) throws IOException {
        int httpPort = 8081, tcpPort = 8080;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--http-port")) httpPort = Integer.parseInt(args[++i]);
            else if (args[i].equals("--tcp-port")) tcpPort = Integer.parseInt(args[++i]);
        }
        GardenDevice d = start(httpPort, tcpPort);
        System.out.println("GardenDevice: HTTP http://127.0.0.1:" + d.httpPort() + "/sys/network, TCP 127.0.0.1:" + d.tcpPort());
    }
}
