/*
 * Drives the sharing screen and the WeChat entry under Robolectric against the shared test server.
 * The tests check what the user can observe: the invitation text, the short link loaded in the
 * background, the clipboard, the toasts, and the screen opened next. The two share tests both
 * depend on the server's short-link answers, and expireSessions empties those answers for the
 * second test. Each test builds or opens its own activity, so no screen state carries over between
 * them.
 */
package com.nortenix.jxypsj.module.shop;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.shop.activity.ShareActivity;
import com.nortenix.social.activity.WeChatEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** Promoting the shop, and the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends JobTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The view shows the short link of the currently selected tab. The tests look it up again
     * after every tab switch instead of keeping earlier text.
     */
    private static TextView link(ShareActivity share) {
        return share.findViewById(R.id.share_shop_invitation_link_tv);
    }

    @Test
    public void shareShowsShortLinksAndCopiesAndSharesThem() throws Exception {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.share_item));
        ShareActivity share = openNext(ShareActivity.class);
        assertEquals("邀请码：ZM1001", ((TextView) share.findViewById(R.id.share_shop_invitation_tv)).getText().toString());
        // The link only arrives after a server round trip, so the test polls until the view has
        // text before reading it.
        waitFor(() -> link(share).getText().length() > 0);
        String userLink = link(share).getText().toString();

        // Clicking the link copies exactly the text shown, which the clipboard's first item is
        // compared against.
        link(share).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userLink, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share.findViewById(R.id.we_chat_friend_tv).performClick();
        waitFor(() -> app.getString(R.string.share_success).equals(lastToast()));

        // The shop-code tab shows the PC link and hides the code.
        android.view.ViewGroup titles = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                share.findViewById(R.id.share_indicator)).getChildAt(0)).getChildAt(1);
        // The indicator's first child holds the tab titles at index 1, and title 1 is the
        // shop-code tab.
        titles.getChildAt(1).performClick();
        assertNotEquals(userLink, link(share).getText().toString());
        assertEquals(android.view.View.INVISIBLE, share.findViewById(R.id.share_shop_invitation_tv).getVisibility());

        // The links are cached: the next visit shows the same ones at once.
        ShareActivity again = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(userLink, link(again).getText().toString());
    }

    @Test
    public void clicksAreIgnoredWhileTheLinkIsEmpty() throws Exception {
        logIn();
        server.expireSessions(); // the short-link answers carry no links
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The link view becoming visible marks the load as finished, even though its text stays
        // empty here.
        waitFor(() -> share.findViewById(R.id.share_shop_invitation_link_tv).getVisibility() == android.view.View.VISIBLE);
        share.findViewById(R.id.we_chat_moment_tv).performClick();
        link(share).performClick();
        // Gives any late copy or share one second of main-looper time before checking that nothing
        // happened.
        idleFor(1000);
        assertNull(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
        assertNotEquals(app.getString(R.string.share_success), lastToast());
    }

    @Test
    public void weChatEntryBringsTheAppForwardAndShowsExtInfo() throws Exception {
        // The component names the package's wxapi entry class, while the activity actually built
        // is WeChatEntryActivity. REQUEST_GET asks it to bring the app forward.
        Intent get = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_GET);
        Robolectric.buildActivity(WeChatEntryActivity.class, get).setup();
        // A GET request must open the package's launcher activity, which is compared by class
        // name.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(),
                nextScreen());

        // Copying the GET intent keeps its component. putExtra overwrites the request type and
        // adds ext info, which the entry then shows verbatim as a toast.
        Intent show = new Intent(get).putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_SHOW)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "goods=g001");
        Robolectric.buildActivity(WeChatEntryActivity.class, show).setup();
        assertEquals("goods=g001", ShadowToast.getTextOfLatestToast());
    }
}
