/*
 * Checks how RequestObserver handles a failed answer or a failed stream. Each test pushes one
 * parsed RequestResult, or one error, through Observable into an observer that records its
 * callbacks in calls. AuthManager's invalid hook writes into the same list, so the expected
 * strings fix the order of the calls. Failure messages are read back from the latest toast.
 */
package com.nortenix.frame.entity.request;

import android.app.Application;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortenix.core.util.AppContext;
import com.nortenix.frame.R;
import com.nortenix.frame.util.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

/**
 * A failed answer with responseCode invalidAuthorization reaches AuthManager; any other failure
 * shows its message; a lost connection shows the network hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestObserverTest {

    /**
     * One list per test instance shares the order of the AuthManager hook and the observer's
     * callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Initialised in every test with that test's fresh Robolectric application.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Set again before each test, so the hook writes into this instance's list rather than an
        // earlier test's.
        AuthManager.getInstance().setOnInvalid(new Runnable() {
            @Override
            public void run() {
                calls.add("invalid");
            }
        });
    }

    private RequestObserver<String> observer() {
        return new RequestObserver<String>() {
            @Override
            public void onRequestFail(String code, String message) {
                calls.add("fail " + code);
            }

            @Override
            public void onRequestComplete(String message) {
                calls.add("complete");
            }
        };
    }

    private static RequestResult<String> parse(String json) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // RequestResult<String> rather than a raw one.
        return new Gson().fromJson(json, new TypeToken<RequestResult<String>>() {}.getType());
    }

    private static String toastText() {
        // Assumes the default toast layout, whose view is a TextView; it throws if no toast was
        // shown.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void invalidAuthorizationReachesAuthManager() {
        Observable.just(parse("{\"status\":false,\"responseCode\":\"invalidAuthorization\",\"message\":\"请重新登录\"}"))
                .subscribeWith(observer());

        // AuthManager's hook runs before onRequestFail, and onRequestComplete still follows a
        // failure.
        assertEquals("[invalid, fail invalidAuthorization, complete]", calls.toString());
    }

    @Test
    public void otherFailureShowsItsMessage() {
        Observable.just(parse("{\"status\":false,\"responseCode\":\"error\",\"message\":\"验证码错误\"}"))
                .subscribeWith(observer());

        assertEquals("[fail error, complete]", calls.toString());
        // The message from the JSON reaches the toast unchanged.
        assertEquals("验证码错误", toastText());
    }

    @Test
    public void connectionErrorShowsNetworkHint() {
        // The stream fails with the exception itself rather than emitting a result, as a refused
        // connection would.
        Observable.<RequestResult<String>>error(new ConnectException("refused")).subscribeWith(observer());

        // The code passed for a connection failure is empty, hence the text "fail " with nothing
        // after it.
        assertEquals("[fail , complete]", calls.toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_check_your_network), toastText());
    }
}
