// Stand-in for Google's Maps web services (Static Maps images and Place Details): an HTTP server on 127.0.0.1 (not Google's).
package stubs.google;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * maps/api/staticmap answers a PNG of the size asked (size=WxH): a plain map ground with a red marker in the
 * middle. maps/api/place/details/json answers any place id with the address of a place icon this server serves.
 * A plain socket server: the app's Static Maps address has a raw '|', which the JDK's HttpServer refuses.
 */
public class GoogleMapsServer {

    private static final Pattern SIZE = Pattern.compile("[?&]size=(\\d+)x(\\d+)");

    private final ServerSocket server;
    private final String baseUrl;

    private GoogleMapsServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        baseUrl = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/maps/";
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> handle(socket)).start();
                } catch (IOException e) {
                    // a failed accept: keep serving
                }
            }
        }, "google-maps-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on the given port (0 picks a free one) and points the app at it through "google.mapsBaseUrl". */
    public static GoogleMapsServer start(int port) throws IOException {
        GoogleMapsServer maps = new GoogleMapsServer(port);
        System.setProperty("google.mapsBaseUrl", maps.baseUrl);
        return maps;
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            String target = request[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Matcher size = SIZE.matcher(target);
            OutputStream out = s.getOutputStream();
            if (path.equals("/maps/api/staticmap") && size.find()) {
                send(out, "200 OK", "image/png", png(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))));
            } else if (path.equals("/maps/api/place/icon.png")) {
                send(out, "200 OK", "image/png", png(71, 71));
            } else if (path.equals("/maps/api/place/details/json") && target.contains("placeid=")) {
                send(out, "200 OK", "application/json", ("{\"status\":\"OK\",\"result\":{\"icon\":\"" + baseUrl
                        + "api/place/icon.png\"}}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(out, "400 Bad Request", "application/json", "{\"status\":\"INVALID_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request line
        }
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8E4D8));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.RED);
        g.fillOval(width / 2 - 5, height / 2 - 10, 10, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
