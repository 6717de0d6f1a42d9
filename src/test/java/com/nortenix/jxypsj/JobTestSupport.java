/*
 * Base class for job tests that run real screens against an in-process ShopServer. The class hooks
 * start the server once per test class and publish its base URL in the api.base.url system
 * property. The helpers open screens through Robolectric and record each one, so closeScreens can
 * close them after every test. Requests run on other threads, so waitFor polls a condition while
 * draining the main looper. The sign-in helpers chain together: openMain calls logIn, which calls
 * requestCode, and every step waits for the toast or started screen that marks its end.
 */
package com.nortenix.jxypsj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a job test against the backend stand-in, started in-process on a free port before the app
 * is created, with the app's base URL pointed at it.
 */
public abstract class JobTestSupport {
    /** The seller of stubs/server/data.json. */
    protected static final String PHONE = "13800138000";
    /**
     * Shared by every test of the class and replaced in the next class's startServer.
     */
    protected static ShopServer server;
    /** The screens a test opened through these helpers. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ShopServer("stubs/server/data.json", null);
        // Port 0 takes a free port, which baseUrl then reports.
        server.start(0);
        // Set before any test of the class creates the app, so the app reads this server's URL.
        System.setProperty("api.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Closes the screens the test opened, as leaving them does: the chat client outlives a test,
     * and a screen left open would go on taking its messages in the next one.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // close takes the screen through pause, stop and destroy, as leaving it would.
            screen.close();
        }
        // Cleared so the next test does not close these screens again.
        screens.clear();
    }

    /** Shows the screen for the intent, as the host does; it is closed after the test. */
    protected static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume before it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Runs the main looper until the condition holds: requests run on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // On timeout the message carries the last toast, which often names the failure.
            assertTrue("timed out; last toast " + lastToast(), System.currentTimeMillis() < end);
            // The sleep gives request threads time; idling then runs whatever they posted to the
            // main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets time pass on the main looper, as for a countdown. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The class name of the screen the app started last, or null; each is taken once. */
    protected static String nextScreen() {
        // getNextStartedActivity removes the intent it returns, so each started screen is reported
        // once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when the app started no screen since the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Opens the screen the app started last (an intent it handed to startActivity) as the host would. */
    protected static <T extends Activity> T openNext(Class<T> type) throws Exception {
        return openNextScreen(type).get();
    }

    /** As openNext, with the screen's controller, for a test that recreates it. */
    protected static <T extends Activity> ActivityController<T> openNextScreen(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // peek does not remove the intent, so the wait leaves it for the get below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // On a mismatch the message names the screen that was started instead.
        assertTrue(next.getComponent().getClassName(), type.getName().equals(next.getComponent().getClassName()));
        return show(type, next);
    }

    /** Has the login screen send a code to the phone and returns the code, read from the server. */
    protected static String requestCode(LoginActivity login, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((EditText) login.findViewById(R.id.login_input_phone_number_edit)).setText(phone);
        login.findViewById(R.id.get_auth_code_tv).performClick();
        // The sent-code toast is the sign that the server answered; any other toast keeps waiting
        // until the deadline.
        waitFor(() -> app.getString(R.string.sms_send_success).equals(lastToast()));
        // The code is read from the server's record of what it sent to that phone.
        return server.lastSmsCode(phone);
    }

    /** Signs in through the login screen with the code the server sent, as a seller does; returns Main's intent. */
    protected static Intent logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null intent opens the login screen as a fresh launch.
        LoginActivity login = show(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.input_auth_code_edit)).setText(requestCode(login, PHONE));
        Thread.sleep(850); // past the click limit of an earlier test's tap
        login.findViewById(R.id.login_btn).performClick();
        // Login success is marked by the started screen, not a toast.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        // Fails unless the screen started after login is MainActivity.
        assertTrue(MainActivity.class.getName().equals(main.getComponent().getClassName()));
        return main;
    }

    /** Signs in and opens Main, which the login screen starts. */
    protected static MainActivity openMain() throws Exception {
        MainActivity main = show(MainActivity.class, logIn()).get();
        // Half a second of looper time lets Main's first posted work run before the test uses it.
        idleFor(500);
        return main;
    }

    /** Taps a view past the click limit (800 ms, shared by every limited control) of an earlier tap. */
    protected static void tap(android.view.View view) throws InterruptedException {
        // 850 ms clears the 800 ms window by a margin, so the click is never dropped.
        Thread.sleep(850);
        view.performClick();
    }

    protected static String lastToast() {
        // Null when no toast has been shown; otherwise assumes the default TextView toast layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Posts a message to the chat relay as a customer or an agent would. */
    protected static void relaySend(RequestBody body) throws Exception {
        // The path is appended straight to baseUrl, so baseUrl must end with a slash.
        relay(new Request.Builder().url(server.baseUrl() + "chat/send").post(body));
    }

    /** What the relay holds for the user that it has not fetched yet, as the user's client sees it. */
    protected static String relayReceived(String user) throws Exception {
        return relay(new Request.Builder().url(server.baseUrl() + "chat/receive?user=" + user));
    }

    private static String relay(Request.Builder request) throws Exception {
        // try-with-resources closes the response even when the assertion fails.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String answer = response.body().string();
            // A relay answer without "status":true fails the test, and the body becomes the
            // message.
            assertTrue(answer, answer.contains("\"status\":true"));
            return answer;
        }
    }
}
