package com.pellemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.SchoolServer;

/**
 * The host's part for every test: the school server stand-in (reached through the JVM's http proxy
 * properties), mounted external storage, media the shadow MediaPlayer knows, and the page's side of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SchoolServer server;
    protected static File serverData;

    @Before
    public void startHost() throws IOException {
        if (server == null) {
            serverData = Files.createTempDirectory("school").toFile();
            for (String name : new String[]{"students.txt", "version.properties"}) {
                Files.copy(new File("stubs/server/data", name).toPath(), new File(serverData, name).toPath());
            }
            server = SchoolServer.start(0, serverData);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // FileProvider keeps its roots in a static cache; each test has another external storage folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A file the server serves at http://app-server.example/<path>. */
    protected static File serve(String path, byte[] content) throws IOException {
        File file = new File(serverData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** A file under external storage: Homework/... */
    protected static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The page calls a native handler, as its script does through window.AndroidBridge. */
    protected static void pageCalls(BridgeWebView webView, String handler, String data) {
        ((BridgeWebView.PageBridge) shadowOf(webView).getJavascriptInterface("AndroidBridge"))
                .callHandler(handler, data, "page_1");
        idle();
    }

    /** The page answers the native call it was sent last (its callback id is the last quoted argument). */
    protected static void pageAnswers(BridgeWebView webView, String answer) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String id = js.substring(js.lastIndexOf(",\"") + 2, js.lastIndexOf('"'));
        ((BridgeWebView.PageBridge) shadowOf(webView).getJavascriptInterface("AndroidBridge")).respond(id, answer);
        idle();
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the server answers every request with HTTP 500. */
    protected static void whileServerFails(Step step) throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.stop(0);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The microphone hears a 440 Hz tone, 16-bit PCM at 16 kHz, in real time. */
    protected static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i + 1 < len; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000));
                    buf[off + i] = (byte) s;
                    buf[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(Math.max(1, len / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        });
    }

    /** The recording the app's players play: the shadow MediaPlayer plays it to its end. */
    protected static void finishPlaying(MediaPlayer player) {
        shadowOf(player).invokeCompletionListener();
        idle();
    }
}
