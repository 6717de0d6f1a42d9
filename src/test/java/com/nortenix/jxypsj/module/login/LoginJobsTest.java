/*
 * Exercises the login screen against the inherited server: the code button's input checks and
 * countdown, the login button's enabling, a wrong and then a right code, splash routing for a
 * logged-in seller, and what an expired session does. requestCode opens a fresh LoginActivity into
 * the field and relies on the inherited requestCode(login, number) to obtain the code that was
 * sent. Results are read through AppPrefs, the last toast and the next started screen. waitFor
 * polls for work that completes asynchronously.
 */
package com.nortenix.jxypsj.module.login;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.nortenix.chat.util.ChatHelper;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.income.activity.BankCardActivity;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;
import com.nortenix.jxypsj.module.login.activity.SplashActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requesting an SMS code, logging in with it and session expiry: through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by requestCode or by the test itself; phone(), code() and codeButton() read their views
     * from it, so it must be set first.
     */
    private LoginActivity login;

    private EditText phone() {
        return login.findViewById(R.id.login_input_phone_number_edit);
    }

    private EditText code() {
        return login.findViewById(R.id.input_auth_code_edit);
    }

    private TextView codeButton() {
        return login.findViewById(R.id.get_auth_code_tv);
    }

    /** Opens the login screen and has a code sent to the phone; returns the code. */
    private String requestCode(String number) throws Exception {
        // Stored in the field so the view helpers find their views on this same screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return requestCode(login, number);
    }

    @Test
    public void codeIsSentOnlyForAWellFormedPhoneAndStartsTheCountdown() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty field and then the five-digit "12345" each produce their own toast, so both
        // checks run before any code is sent.
        codeButton().performClick();
        assertEquals(app.getString(R.string.please_input_phone_number), lastToast());
        phone().setText("12345");
        codeButton().performClick();
        assertEquals(app.getString(R.string.please_input_correct_phone_number), lastToast());

        assertNotNull(requestCode(PHONE));
        // After 1.5 seconds of countdown the button text is digits followed by a double quote,
        // which is what the regex below matches.
        idleFor(1500);
        // The button text is passed as the assertion message, so a failing run shows what the
        // button said.
        assertTrue(codeButton().getText().toString(), codeButton().getText().toString().matches("\\d+\""));
    }

    @Test
    public void loginIsEnabledByBothFieldsAndTheRightCodeOpensMain() throws Exception {
        String sent = requestCode(PHONE);
        // With only the phone filled in, login stays disabled.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        // the button takes the theme's button style, as a plain one does
        Button plain = new AppCompatButton(login);
        Button button = login.findViewById(R.id.login_btn);
        assertEquals(plain.getMinWidth(), button.getMinWidth());
        assertEquals(plain.isFocusable(), button.isFocusable());
        // Picks a six-digit code certain to differ from the one sent: if the server sent 000000 it
        // types 111111, otherwise 000000.
        code().setText(sent.equals("000000") ? "111111" : "000000");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        tap(login.findViewById(R.id.login_btn));
        // The wrong code is rejected by the server, so the test waits for the error toast and then
        // checks that no login was saved.
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(AppPrefs.isLoggedIn());

        code().setText(sent);
        tap(login.findViewById(R.id.login_btn));
        // Login completes asynchronously; waitFor polls until MainActivity is the next started
        // screen.
        waitFor(() -> MainActivity.class.getName().equals(nextScreen()));
        assertTrue(AppPrefs.isLoggedIn());
        // The seller id that the server returns for this phone.
        assertEquals("s1001", AppPrefs.getSellerId());

        AppPrefs.markFirstInDone();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // A splash started with the first run done, permissions granted and a saved login goes
        // straight to Main, which shows that the login persists in AppPrefs.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void expiredSessionClearsTheLoginAndOpensLoginScreen() throws Exception {
        // Chat is logged out first, so the expiry below meets the case where chat is not logged
        // in.
        ChatHelper.getInstance(app).logout(null);
        logIn();
        // Invalidates every session on the server; the request that BankCardActivity makes on
        // setup then gets the expired answer.
        server.expireSessions();
        BankCardActivity screen = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        waitFor(() -> LoginActivity.class.getName().equals(nextScreen()));
        assertFalse(AppPrefs.isLoggedIn());
        // The screen that met the expired session finishes as the login screen opens.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredSessionWhileChatIsLoggedInOnlyLogsChatInAgain() throws Exception {
        logIn();
        // Here chat is logged in first, and waitFor holds until that login completes, so the
        // expiry meets a logged-in chat.
        ChatHelper.getInstance(app).login(AppPrefs.getSellerId(), null);
        waitFor(() -> ChatHelper.getInstance(app).isLoggedIn());
        server.expireSessions();
        Robolectric.buildActivity(BankCardActivity.class).setup();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        // A short extra idle lets any further handling of the expiry run before the checks, so a
        // late logout or screen change would be caught.
        idleFor(100);
        assertTrue(AppPrefs.isLoggedIn());
        assertTrue(ChatHelper.getInstance(app).isLoggedIn());
        // Unlike the test above, no screen is started and the app's login stays.
        assertNull(nextScreen());
    }
}
