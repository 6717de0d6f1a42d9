/*
 * Drives the signed-in main screen under Robolectric through tab switching, the app update, the
 * settings web pages and log out, checking each outcome through the framework's shadows of the
 * notification manager, package manager and started activities. Each update test first sets the
 * installed version with installedVersion, then opens Main; Main's version check compares that
 * version with the server's and, when it is older, opens the update screen that openNext picks up.
 * The shared app field is the one Robolectric application that every shadow lookup uses. The tab
 * and shown helpers find a tab by its fragment class and decide whether it is the one on screen.
 */
package com.nortenix.jxypsj.module;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortenix.chat.util.ChatHelper;
import com.nortenix.frame.util.update.DownloadService;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.income.fragment.IncomeFragment;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;
import com.nortenix.jxypsj.module.message.activity.WebActivity;
import com.nortenix.jxypsj.module.message.fragment.MessageFragment;
import com.nortenix.jxypsj.module.shop.fragment.ShopFragment;
import com.nortenix.jxypsj.module.shop.activity.SettingActivity;
import com.nortenix.jxypsj.module.shop.activity.UpdateActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the app update, the settings pages and log out, from the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends JobTestSupport {
    /**
     * The single Robolectric application. The package manager, notification manager and
     * activity-start queue the tests inspect are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app as installed on the device: older than the server's latest 1.0.0, or not. */
    private void installedVersion(String name) {
        // Writes into the shadow package manager's mutable PackageInfo, so the app's own lookup of
        // its versionName returns this value. For example, "0.9.5" is older than the server's
        // 1.0.0 and leads to the update screen, while "1.0.0" leads to none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /**
     * A tab counts as on screen only when it is added and not hidden. Being added alone does not
     * separate a tab that was created and later hidden from the visible one.
     */
    private static boolean shown(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * Returns the first fragment of the given class. It throws an AssertionError naming the class
     * when no such fragment is attached, so the test fails and says which tab was missing.
     */
    private static Fragment tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Opens Settings through the shop tab's gear. */
    private SettingActivity openSettings(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.default_navigation_bar_right_ll)).getChildAt(0).performClick();
        SettingActivity settings = openNext(SettingActivity.class);
        Thread.sleep(850); // past the click limit of the login tap
        return settings;
    }

    /** A main-frame request of the web engine. */
    private static WebResourceRequest mainFrame(String url) {
        // isForMainFrame returns true, which marks the failing request as the page's own
        // navigation and not a subresource; the other getters return fixed GET values.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }

    /**
     * Notification id 1 is the one the chat message posts; the test reads it back by that id.
     */
    @Test
    public void mainSwitchesTabsOpensMessagesFromTheNotificationAndLeavesOnASecondBack() throws Exception {
        ActivityController<MainActivity> controller = show(MainActivity.class, logIn());
        MainActivity main = controller.get();
        idleFor(500);
        assertTrue(ChatHelper.getInstance(app).isLoggedIn());

        // a new chat message posts the notification that opens the message tab
        relaySend(new FormBody.Builder().add("from", "m2001").add("to", "s1001").add("text", "hi").build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test waits on id 1 before reading its
        // content intent.
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        // The saved content intent is delivered to the running Main as a new intent, as tapping
        // the notification would.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        idleFor(100);
        assertTrue(shown(tab(main, MessageFragment.class)));
        assertFalse(shown(tab(main, ShopFragment.class)));

        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(2).performClick();
        idleFor(100);
        assertTrue(shown(tab(main, IncomeFragment.class)));
        assertFalse(shown(tab(main, MessageFragment.class)));

        // recreated (rotated), Main still opens the message tab from the notification
        main = controller.recreate().get();
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        idleFor(100);
        assertTrue(shown(tab(main, MessageFragment.class)));
        assertFalse(shown(tab(main, IncomeFragment.class)));

        // The first back only shows the press-again hint toast and keeps Main open; the second
        // back finishes it.
        main.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_exit_hint), lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        installedVersion("0.9.5");
        openMain();
        UpdateActivity update = openNext(UpdateActivity.class);
        // The release notes come from the server's version record and are shown unchanged.
        assertEquals("1. 首个版本", ((TextView) update.findViewById(R.id.update_content_tv)).getText().toString());

        // the host: storage granted, installs allowed, the download service bound
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Registers this service's binder, so that the app's bindService call connects to the
        // instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent(app, DownloadService.class)));

        update.findViewById(R.id.update_tv).performClick();
        // The download runs off the main thread; the queued install intent shows that it finished.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalCacheDir(), "nortenix_v1.0.0.apk");
        // The saved APK must match the server file byte for byte, which rules out a partial or
        // truncated download.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/jxypsj-1.0.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // The progress notification's final state is the start-install title at 100 percent.
        Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.start_install), shadowOf(progress).getContentTitle().toString());
        assertEquals(100, shadowOf(progress).getProgress());

        update.onBackPressed();
        assertTrue(update.isFinishing());
    }

    @Test
    public void failedUpdateDownloadTakesTheLoadingDownAndLetsTheServiceGo() throws Exception {
        installedVersion("0.9.5");
        // Points the version record at a file the server lacks, so the download fails. The finally
        // block restores the URL because the server data is shared with the other tests.
        server.data.getAsJsonObject("appVersion").addProperty("url", "files/missing.apk");
        try {
            openMain();
            UpdateActivity update = openNext(UpdateActivity.class);
            shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, DownloadService.class), service.onBind(new Intent(app, DownloadService.class)));

            update.findViewById(R.id.update_tv).performClick();
            // Exactly one unbound connection shows that the app let go of the download service
            // after the failure.
            waitFor(() -> shadowOf(app).getUnboundServiceConnections().size() == 1);
            idleFor(100);
            // The loading dialog must be dismissed, and no install or other screen may be started.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(nextScreen());
        } finally {
            server.data.getAsJsonObject("appVersion").addProperty("url", "files/jxypsj-1.0.0.apk");
        }
    }

    @Test
    public void forcedUpdateCannotBeClosed() throws Exception {
        // "0.8.0" makes the update forced. Neither back nor a tap on the outer update_ll area
        // closes the screen.
        installedVersion("0.8.0");
        openMain();
        UpdateActivity update = openNext(UpdateActivity.class);
        update.onBackPressed();
        update.findViewById(R.id.update_ll).performClick();
        assertFalse(update.isFinishing());
    }

    @Test
    public void sameVersionShowsTheServersMessageOnlyWhenCheckedInSettings() throws Exception {
        installedVersion("1.0.0");
        MainActivity main = openMain();
        // Main's silent check has answered once its loading dialog is down: it opens and says nothing
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(nextScreen());
        // On Main's own check the up-to-date message must not appear as a toast.
        assertNotEquals("已是最新版本", lastToast());
        SettingActivity settings = openSettings(main);
        // The version item runs the same check with a loading dialog and then shows the server's
        // up-to-date message as a toast.
        settings.findViewById(R.id.setting_software_version_item).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "已是最新版本".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen());
    }

    @Test
    public void settingsPagesOpenInTheWebScreenWithLoadingErrorAndHistory() throws Exception {
        SettingActivity settings = openSettings(openMain());
        settings.findViewById(R.id.setting_help_center_item).performClick();
        WebActivity web = openNext(WebActivity.class);
        assertEquals(app.getString(R.string.help_center), ((TextView) web.findViewById(R.id.web_title_tv)).getText().toString());
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.web_fl)).getChildAt(0);
        ShadowWebView page = shadowOf(view);
        String help = page.getLastLoadedUrl();
        // The help page is a server article addressed by an id query, so only the URL prefix is
        // fixed.
        assertTrue(help, help.startsWith("http://m.shop.example/pages/setArticle?id="));

        // the engine: the page starts (loading shows), finishes, then a link in it fails
        page.pushEntryToHistory(help);
        page.getWebViewClient().onPageStarted(view, help, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.getWebViewClient().onPageFinished(view, help);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A link followed inside the page is loaded into the same view, not handed to another app.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.shop.example/pages/other");
        assertEquals("http://m.shop.example/pages/other", page.getLastLoadedUrl());
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.getWebViewClient().onReceivedError(view, mainFrame("http://m.shop.example/pages/other"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        });
        // A main-frame host-lookup error replaces the page with the network-error retry view.
        assertTrue(web.findViewById(R.id.state_network_error_retry_tv).isShown());
        // a key other than back leaves the history alone
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, page.getGoBackInvocations());

        // With two history entries, the first back tap goes back one and leaves the screen open.
        // With one entry left, the second tap finishes the screen.
        web.findViewById(R.id.web_back_img).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.web_back_img).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void logoutSignsChatOutClearsTheLoginAndLeavesOnlyTheLoginScreen() throws Exception {
        MainActivity main = openMain();
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.setting_logout_btn).performClick();
        // Log out ends on the login screen, and the test waits until it is the next activity
        // started.
        waitFor(() -> LoginActivity.class.getName().equals(nextScreen()));
        // Log out signs out of both the chat session and the stored app login, and finishes every
        // open screen behind it.
        assertFalse(ChatHelper.getInstance(app).isLoggedIn());
        assertFalse(AppPrefs.isLoggedIn());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
