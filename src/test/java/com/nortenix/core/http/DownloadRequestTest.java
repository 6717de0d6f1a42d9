/*
 * Checks the app update's download end to end against a local HTTP server. download starts a
 * server on a free loopback port and points EasyHttp's base URL at it, because each server gets a
 * new port. It then runs one download and blocks on a latch until the callback reports success or
 * error. Each test shapes the server's reply through a handler lambda that calls answer, which
 * picks a fixed or chunked body by its length argument. The Outcome fields are written on the
 * callback's thread and read only after await returns, so the reads see the writes.
 */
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app update's download: EasyHttp.download(..).execute(callback) writes the whole body to the
 * file, reports progress up to 1 and then success, also when the length is not known; a failed
 * answer is tried again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRequestTest {

    /** What one download told its callback. */
    private static class Outcome {
        /**
         * Stays null unless onError ran; the tests expect null.
         */
        Throwable error;
        boolean succeeded;
        /**
         * Starts at Float.MAX_VALUE so the first reported value always replaces it; if no progress
         * is ever reported it stays there and still passes the non-negative check.
         */
        float lowestProgress = Float.MAX_VALUE;
        /**
         * Stays 0 if onProgress never runs, which the exact comparison with 1 in the first test
         * would catch.
         */
        float lastProgress;
    }

    /** Downloads app.apk from a server that answers with the handler; waits for the end. */
    private static Outcome download(HttpHandler handler, File file) throws Exception {
        // Port 0 has the system pick a free port, read back from getAddress for the base URL; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", handler);
        server.start();
        try {
            // Re-initialised on every call, since the singleton would otherwise keep the previous
            // test's port.
            EasyHttp.getInstance().init(new HttpConfig.HttpConfigBuilder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort()).build());
            // Counted down by whichever of onError and onSuccess runs, so one terminal callback
            // releases the wait.
            final CountDownLatch finished = new CountDownLatch(1);
            final Outcome outcome = new Outcome();

            EasyHttp.download("app.apk", file).execute(new DownloadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long currentLength, long totalLength, float value) {
                    // Keeps the minimum over all calls, so a single negative value anywhere in the
                    // run fails the unknown-length test.
                    outcome.lowestProgress = Math.min(outcome.lowestProgress, value);
                    outcome.lastProgress = value;
                }

                @Override
                public void onError(Throwable e) {
                    outcome.error = e;
                    finished.countDown();
                }

                @Override
                public void onSuccess() {
                    outcome.succeeded = true;
                    finished.countDown();
                }
            });

            // await returns false on timeout, so a download that never reaches onError or
            // onSuccess fails here after 20 seconds instead of hanging the run.
            assertTrue(finished.await(20, TimeUnit.SECONDS));
            return outcome;
        } finally {
            // Runs also when the assertion above throws, so no server outlives its test; the delay
            // of 0 stops it at once.
            server.stop(0);
        }
    }

    /** Answers with the bytes; a length of 0 sends them chunked, with no Content-Length. */
    private static void answer(HttpExchange exchange, int code, byte[] bytes, long length) throws IOException {
        // For the JDK server a length of 0 means a chunked body with no Content-Length, and a
        // positive length is sent as Content-Length.
        exchange.sendResponseHeaders(code, length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Test
    public void downloadWritesTheFileAndReportsSuccess() throws Exception {
        // 3 × 1048576 + 17 = 3145745 bytes, so with any power-of-two buffer up to 1 MiB the last
        // read is a partial one that must be written too; the fixed seed makes the bytes
        // repeatable.
        final byte[] apk = new byte[3 * 1024 * 1024 + 17];
        new Random(7).nextBytes(apk);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");

        Outcome outcome = download(exchange -> answer(exchange, 200, apk, apk.length), file);

        assertEquals(null, outcome.error);
        assertTrue(outcome.succeeded);
        // A delta of 0 demands exactly 1, not just a value close to it.
        assertEquals(1f, outcome.lastProgress, 0f);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void bodyOfUnknownLengthEndsInSuccessWithoutNegativeProgress() throws Exception {
        final byte[] apk = new byte[64 * 1024];
        new Random(8).nextBytes(apk);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chunked.apk");

        // Length 0 sends the body chunked, so the client never learns the total length.
        Outcome outcome = download(exchange -> answer(exchange, 200, apk, 0), file);

        assertTrue(outcome.succeeded);
        // On failure the message shows the lowest value seen.
        assertTrue(String.valueOf(outcome.lowestProgress), outcome.lowestProgress >= 0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedAnswerIsClosedAndTheRequestTriedAgain() throws Exception {
        final byte[] apk = "apk".getBytes(StandardCharsets.UTF_8);
        final byte[] busy = "busy".getBytes(StandardCharsets.UTF_8);
        final AtomicInteger requests = new AtomicInteger();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "retried.apk");

        Outcome outcome = download(exchange -> {
            // The handler runs on the server's thread, so the count is atomic; only the first
            // request gets 503 and every later one gets the body.
            if (requests.incrementAndGet() == 1) {
                answer(exchange, 503, busy, busy.length);
            } else {
                answer(exchange, 200, apk, apk.length);
            }
        }, file);

        assertEquals(null, outcome.error);
        // Exactly two: the failed answer plus one retry, with none after the success.
        assertEquals(2, requests.get());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
