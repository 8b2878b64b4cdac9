/*
 * Helpers shared by the Robolectric tests. app returns the test's application with network and
 * storage/media permissions granted and FileProvider's root cache emptied; the other helpers go
 * through it so each sees the current test's app. setting writes to the app_settings preferences,
 * saveMsg stores through MsgRepository, and waitFor drives the main looper. FileServer serves byte
 * arrays over HTTP on a free loopback port and points the file_base_url setting at itself, so
 * relative file paths resolve to it.
 */
package com.welrorio.im.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.welrorio.imsdk.netty.model.MsgBean;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BooleanSupplier;

import unnamed.MsgRepository;

/** Test helpers: permissions and settings, stored messages, waiting on the main looper, a loopback file server. */
public final class TestSupport {

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // With these granted on the shadow, checkSelfPermission succeeds and PermissionUtil calls
        // back at once without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        try {
            // FileProvider keeps the roots of the first test's app in a static cache
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Fails the test when the field cannot be read, rather than going on with roots cached
            // from another app.
            throw new AssertionError(e);
        }
        return app;
    }

    public static void setting(String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        app().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Saves a message given as JSON (MsgBean's stored form) and returns it. */
    public static MsgBean saveMsg(String json) throws Exception {
        // Stored under the chatId inside the JSON; the returned bean has no local path set.
        MsgBean msg = MsgBean.fromJson(new JSONObject(json));
        MsgRepository.getInstance().saveMsg(msg);
        return msg;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper, checks the condition, then sleeps 20 ms, so background threads
        // get time to post work between rounds.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** An HTTP file server on 127.0.0.1 that sends Content-Length and honours Range. */
    public static final class FileServer implements Closeable {
        private final ServerSocket server;
        private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
        /** While true, responses trickle: 4 KiB each 20 ms. */
        public volatile boolean stall;

        public FileServer() throws IOException {
            // Port 0 lets the system pick a free port; binding to loopback keeps the server local
            // to this machine.
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // A daemon thread, so it does not keep the JVM alive after the tests end.
            Thread thread = new Thread(this::serve);
            thread.setDaemon(true);
            thread.start();
            setting("file_base_url", "http://127.0.0.1:" + server.getLocalPort() + "/");
        }

        public void put(String path, byte[] data) {
            files.put(path, data);
        }

        private void serve() {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    // One thread per connection, so a stalled transfer does not hold up other
                    // requests.
                    new Thread(() -> handle(socket)).start();
                } catch (IOException e) {
                    // accept throws once close has shut the socket, and that ends the loop.
                    return;
                }
            }
        }

        private void handle(Socket socket) {
            try (socket) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                // Takes the second word of "GET /a/b.pdf HTTP/1.1" and drops its leading '/',
                // giving the key "a/b.pdf".
                String path = in.readLine().split(" ")[1].substring(1);
                int from = -1;
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                    if (line.toLowerCase().startsWith("range: bytes=")) {
                        // Reads only the start of the range: "Range: bytes=1000-" gives 1000, and
                        // any end after the dash is ignored, so the rest of the file is always
                        // sent.
                        from = Integer.parseInt(line.substring(13, line.indexOf('-')));
                    }
                }
                byte[] data = files.get(path);
                OutputStream out = socket.getOutputStream();
                // Unknown paths get a 404 with an empty body.
                if (data == null) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                // With from 1000 and 5000 bytes, the reply is 206 with Content-Range bytes
                // 1000-4999/5000 and Content-Length 4000; without Range it is 200 with the full
                // length.
                int start = Math.max(from, 0);
                out.write(((from < 0 ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes "
                        + start + "-" + (data.length - 1) + "/" + data.length + "\r\n") + "Content-Length: " + (data.length - start)
                        + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // Sends 4096-byte chunks; with stall on, each is flushed and followed by a 20 ms
                // pause, about 200 KiB/s.
                for (int at = start; at < data.length; at += 4096) {
                    out.write(data, at, Math.min(4096, data.length - at));
                    if (stall) {
                        out.flush();
                        Thread.sleep(20);
                    }
                }
            } catch (IOException | InterruptedException ignored) {
                // the client went away
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the server socket ends serve's accept loop; transfers already running go on
            // until they finish.
            server.close();
        }
    }
}
