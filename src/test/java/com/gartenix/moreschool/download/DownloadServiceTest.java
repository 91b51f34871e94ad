/*
 * Serves 300,001 seeded random bytes from a local JDK HttpServer that honours Range headers.
 * DownloadService is started with a Version whose link points at that server. The test then steps
 * the main looper until an activity start is recorded, and compares the file the service wrote
 * with the bytes served. One @Before starts the server and the other empties FileProvider's root
 * cache; they do not depend on each other, so their order does not matter. The second test calls
 * onStartCommand directly with a null intent.
 */
package com.gartenix.moreschool.download;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.gartenix.moreschool.entities.response.Version;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-house APK downloader, which nothing in the app starts, works when started: DownloadService
 * fetches the file in ranged blocks (SmartDownloader over DownloadThreads) and hands it to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final byte[] apk = new byte[300_001];
    private HttpServer server;

    @Before
    public void serveApk() throws Exception {
        // The fixed seed gives the same bytes on every run, so a wrong byte fails in a repeatable
        // way.
        new Random(1).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = 0;
            int end = apk.length - 1;
            if (range != null) {
                // The limit of -1 keeps a trailing empty part. So "bytes=100-199" gives start 100
                // and end 199, while "bytes=100-" gives ["100", ""] and leaves end at 300000.
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                start = Integer.parseInt(bounds[0]);
                if (!bounds[1].isEmpty()) end = Integer.parseInt(bounds[1]);
                // Status 206 is sent with the exact length of the inclusive slice: 100 to 199 is
                // 100 bytes.
                exchange.sendResponseHeaders(206, end - start + 1);
            } else {
                exchange.sendResponseHeaders(200, apk.length);
            }
            try (OutputStream body = exchange.getResponseBody()) {
                // The end is inclusive, hence the +1; without a Range header the whole array, 0 to
                // 300000, is written with 200.
                body.write(apk, start, end - start + 1);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * FileProvider keeps the roots it resolved (the temporary directories of the test that first
     * used it) in a static cache; it is emptied so that this test resolves its own.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static field is reached by reflection, and the map is locked on its own
        // object while it is cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    @Test
    public void downloadsTheApkInBlocksAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No active network: the downloader connects directly. Storage mounted: the APK goes to
        // the external cache, which the FileProvider shares.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Version version = new Version();
        // The link uses the port the server actually got.
        version.setLink("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");

        // create runs first, then a start command with flags 0 and start id 1, as the system would
        // deliver it.
        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class).putExtra("version", version))
                .create().startCommand(0, 1);

        Intent install = null;
        // The download runs off the main thread, so this loop tries up to 200 times with 50 ms of
        // sleep each, about 10 s. Each try idles the looper for posted work and stops at the first
        // recorded activity start.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("installer not opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A byte-for-byte match shows the blocks were written in order, with no byte lost or
        // repeated.
        File file = Downloader.getApkFile(app.getPackageName());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
    }

    /** A sticky restart after the process was killed delivers no intent: nothing starts, nothing crashes. */
    @Test
    public void aRestartWithoutAnIntentStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The call goes straight to onStartCommand with a null intent, as the system does when it
        // restarts a sticky service.
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
