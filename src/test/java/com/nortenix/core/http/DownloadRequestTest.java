package com.nortenix.core.http;

import android.app.Application;

import com.nortenix.core.http.callback.DownloadCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app update's download: EasyHttp.download(..).execute(callback) writes the whole body to the
 * file, reports progress up to 1 and then success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRequestTest {

    @Test
    public void downloadWritesTheFileAndReportsSuccess() throws Exception {
        final byte[] apk = new byte[3 * 1024 * 1024 + 17];
        new Random(7).nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.start();
        try {
            EasyHttp.getInstance().init(new HttpConfig.HttpConfigBuilder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort()).build());
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
            final CountDownLatch finished = new CountDownLatch(1);
            final float[] progress = {0};
            final Throwable[] error = {null};

            EasyHttp.download("app.apk", file).execute(new DownloadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long currentLength, long totalLength, float value) {
                    progress[0] = value;
                }

                @Override
                public void onError(Throwable e) {
                    error[0] = e;
                    finished.countDown();
                }

                @Override
                public void onSuccess() {
                    finished.countDown();
                }
            });

            assertTrue(finished.await(20, TimeUnit.SECONDS));
            assertEquals(null, error[0]);
            assertEquals(1f, progress[0], 0f);
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
