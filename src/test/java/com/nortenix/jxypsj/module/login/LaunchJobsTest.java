/*
 * Drives the app from the package manager's launch intent and checks where routing sends it: the
 * guide while the first-run flag in AppPrefs is set, the login screen once it is cleared. launch()
 * builds whatever activity the launch intent names, takes the one activity it started and asserts
 * that no second one was queued. The guide test pages its ViewPager and taps the enter view, which
 * clears the first-run flag and starts login. Both tests read the shadow application's queue of
 * started activities, which is consumed in order.
 */
package com.nortenix.jxypsj.module.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.login.activity.GuideActivity;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Launch and routing, and the first-run guide: the app as its manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    /**
     * The application Robolectric creates for each test; its shadow records started activities and
     * granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity and returns the one screen it opens. */
    private String launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so routing done in those callbacks has already
        // queued its next activity when the shadow is read.
        Robolectric.buildActivity(launcherClass(launcher), launcher).setup();
        // Throws a NullPointerException if the launcher started nothing, so that case fails the
        // test rather than returning null.
        String next = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
        // Popping the queue a second time must give null, so a launch that opens two screens fails
        // here.
        assertNull(shadowOf(app).getNextStartedActivity());
        return next;
    }

    /**
     * Resolves the class that the launch intent's component names; asSubclass throws
     * ClassCastException if the manifest's launcher is not an Activity.
     */
    private static Class<? extends Activity> launcherClass(Intent launcher) {
        try {
            return Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so the test fails plainly and the helper declares no
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void launchOpensGuideOnFirstRunThenLogin() {
        // Granted before launching, so the routing is checked with these permissions already held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        assertEquals(GuideActivity.class.getName(), launch());

        // Clearing the first-run flag is what turns the second launch from the guide to login.
        AppPrefs.markFirstInDone();
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void guideShowsEnterOnlyOnItsLastPageWhichOpensLogin() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.guide_banner);
        View enter = guide.findViewById(R.id.guide_tv);
        // Four pages, indices 0 to 3; the enter view should show only on index 3.
        assertEquals(4, pages.getAdapter().getCount());

        pages.setCurrentItem(2);
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());

        // The click both clears the first-run flag and starts login, and the next two lines check
        // each.
        enter.performClick();
        assertFalse(AppPrefs.isFirstIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
