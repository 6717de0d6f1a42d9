/*
 * Builds EasyBanner views with attributes chosen per test, joins an EasyIndicator to them, and
 * checks which dot is selected after page moves and touches. Pages are bare Views from a minimal
 * view holder, since only positions matter. The main looper is advanced by hand to cover the
 * auto-scroll timing.
 */
package com.nortenix.ui.banner;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * The dot indicator joined with setIndicator follows the banner's page: directly when the banner
 * does not loop (the guide), and modulo the data size when it loops, where reaching the last
 * virtual page jumps back to the middle range; a touch, ended or taken over, lets auto-scroll go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyBannerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * loop and autoScroll are passed as the string attributes the banner reads, as if from XML.
     * The view holder makes an empty View for each page.
     */
    private EasyBanner<Integer> banner(boolean loop, boolean autoScroll) {
        EasyBanner<Integer> banner = new EasyBanner<>(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.easy_banner_can_loop, String.valueOf(loop))
                .addAttribute(R.attr.easy_banner_can_auto_scroll, String.valueOf(autoScroll)).build());
        banner.setViewHolder(new EasyBannerViewHolder<Integer>() {
            @Override
            public View createView(Context context, int position, Integer data) {
                return new View(context);
            }
        });
        return banner;
    }

    private EasyIndicator indicator(EasyBanner<Integer> banner, List<Integer> pages) {
        // Platform star drawables give the selected and unselected dots different images.
        EasyIndicator indicator = new EasyIndicator(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.easy_indicator_selected_drawable, "@android:drawable/star_on")
                .addAttribute(R.attr.easy_indicator_unselected_drawable, "@android:drawable/star_off")
                .build());
        // The indicator gets its data and is joined before the banner's data is set, the order all
        // these tests use.
        indicator.setData(pages);
        banner.setIndicator(indicator);
        banner.setData(pages);
        return indicator;
    }

    /**
     * Asserts that only dot {@code selected} shows the selected drawable.
     */
    private static void assertSelected(EasyIndicator indicator, int selected) {
        // Takes as reference a dot other than the selected one: dot 1 when dot 0 is selected,
        // otherwise dot 0. This relies on the unselected dots sharing one Drawable instance and
        // needs at least two dots.
        Drawable unselected = dot(indicator, selected == 0 ? 1 : 0);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (i == selected) {
                assertNotSame("dot " + i, unselected, dot(indicator, i));
            } else {
                assertSame("dot " + i, unselected, dot(indicator, i));
            }
        }
    }

    private static Drawable dot(EasyIndicator indicator, int index) {
        return ((ImageView) indicator.getChildAt(index)).getDrawable();
    }

    @Test
    public void indicatorFollowsPlainPages() {
        List<Integer> pages = Arrays.asList(1, 2, 3, 4);
        EasyBanner<Integer> banner = banner(false, false);
        EasyIndicator indicator = indicator(banner, pages);
        // There is one dot per data item.
        assertEquals(4, indicator.getChildCount());
        assertSelected(indicator, 0);

        // Without looping, page 3 maps straight to dot 3.
        banner.setCurrentItem(3);
        assertSelected(indicator, 3);
    }

    @Test
    public void indicatorFollowsLoopingPages() {
        List<Integer> pages = Arrays.asList(1, 2, 3);
        EasyBanner<Integer> banner = banner(true, false);
        EasyIndicator indicator = indicator(banner, pages);
        // 3 items loop over 3000 virtual pages, starting in the middle at item 0.
        assertEquals(1500, banner.getCurrentItem());
        assertSelected(indicator, 0);

        // Asking for the last virtual page makes the banner jump back into the middle range. 1502
        // keeps the same item, since 2999 % 3 and 1502 % 3 are both 2.
        banner.setCurrentItem(2999);
        assertEquals(1502, banner.getCurrentItem());
        assertSelected(indicator, 2);
    }

    @Test
    public void touchTakenOverByAParentLetsAutoScrollGoOn() {
        // Looping and auto-scroll are on. No dot is checked, but joining the indicator also sets
        // the banner's data.
        EasyBanner<Integer> banner = banner(true, true);
        indicator(banner, Arrays.asList(1, 2, 3));
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by CANCEL, as when a parent takes over the gesture.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));

        // the slide's 900 ms and the 2000 ms pause
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // One step forward from 1500 shows that auto-scroll went on after the cancelled touch.
        assertEquals(1501, banner.getCurrentItem());
    }
}
