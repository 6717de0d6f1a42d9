/*
 * Drives the order screens in Robolectric against the test server's order data. The orders screen
 * is reached from the shop tab, each status tab's list is found through its ViewPager fragment
 * tag, and rows are read back through MyOrdersAdapter. pullUp feeds a synthetic drag to the
 * refresh layout to load the next page. openDetail follows a row click into the detail screen and
 * waits until its status text is bound. Tests cover paging after coming back to the list, the
 * status filter of each tab, the detail's fields and fading bar, and when logistics is offered and
 * what its copy button copies.
 */
package com.nortenix.jxypsj.module.shop;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.MyOrdersAdapter;
import com.nortenix.jxypsj.entity.OrderInfo;
import com.nortenix.jxypsj.module.transaction.activity.LogisticsActivity;
import com.nortenix.jxypsj.module.transaction.activity.MyOrdersActivity;
import com.nortenix.jxypsj.module.transaction.activity.OrderDetailActivity;
import com.nortenix.ui.EnhancedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Orders by status, the order detail and logistics: from the shop tab against the server's orders.json. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends JobTestSupport {

    /**
     * The application's shadow queues started intents, and tests take them off in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs in, taps "order management" on the shop tab and opens the orders screen it starts. */
    private ActivityController<MyOrdersActivity> openOrders() throws Exception {
        // The tap's started intent is awaited, then taken off the queue and checked before the
        // screen is built from it.
        tap(openMain().findViewById(R.id.order_management_item));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent so any extras from the shop tab reach the screen.
        return Robolectric.buildActivity(MyOrdersActivity.class, next).setup();
    }

    /** Shows the tab (0 all, 1 to pay … 4 to evaluate) and returns its list once its first page is in. */
    private RefreshRecyclerLayout tab(MyOrdersActivity screen, int index) throws Exception {
        ((ViewPager) screen.findViewById(R.id.my_orders_vp)).setCurrentItem(index);
        // The tag follows FragmentPagerAdapter's android:switcher naming, so the lookup depends on
        // the pager using that naming and on setCurrentItem having created the page; otherwise
        // findFragmentByTag returns null and getView throws.
        RefreshRecyclerLayout list = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.my_orders_vp + ":" + index)
                .getView().findViewById(R.id.app_list_rrl);
        // Waits for both the data and laid-out rows, since callers click child views of the first
        // row.
        waitFor(() -> orders(list).size() > 0 && list.getRecyclerView().getChildCount() > 0);
        return list;
    }

    private static List<OrderInfo> orders(RefreshRecyclerLayout list) {
        List<OrderInfo> items = ((MyOrdersAdapter) list.getRecyclerView().getAdapter()).getItems();
        // Null items before any load read as an empty list, so the waits can poll size without a
        // null check.
        return items == null ? java.util.Collections.<OrderInfo>emptyList() : items;
    }

    /** Scrolls the list to its end and drags a finger up over it, then waits for the list to hold this many. */
    private void pullUp(RefreshRecyclerLayout list, int expected) throws Exception {
        idleFor(1000); // an earlier load's footer has gone
        RecyclerView recycler = list.getRecyclerView();
        // Scrolling to the last row and then far past it leaves the list at its bottom edge before
        // the drag starts.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        idleFor(100);
        recycler.scrollBy(0, 100000);
        // Event times start at now and step 16 ms, about one frame, per event.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
        // The finger moves from y 300 to y 60 in 10-pixel steps: 24 move events and 240 pixels
        // upward in all.
        for (int y = 290; y >= 60; y -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        // UP ends the gesture; the load must then bring the list to the expected size, e.g. from
        // 20 to 23 for all orders.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 160, 60, 0));
        waitFor(() -> orders(list).size() == expected);
    }

    /** The first row on screen. */
    private static View firstRow(RefreshRecyclerLayout list) {
        // Child 0 is the topmost row bound on screen, which need not be adapter position 0 after
        // scrolling.
        return list.getRecyclerView().getChildAt(0);
    }

    private static OrderInfo orderOf(RefreshRecyclerLayout list, View row) {
        // Maps the on-screen row to its adapter position, so the order matches the row even after
        // scrolling.
        return orders(list).get(list.getRecyclerView().getChildAdapterPosition(row));
    }

    /** Taps the row and opens the order detail it starts, once the order is bound. */
    /** The root of the screen's own layout. */
    private static View contentRoot(Activity screen) {
        // First child of android.R.id.content, where setContentView places the layout, so padding
        // and margins read here belong to the screen's own root.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private OrderDetailActivity openDetail(RefreshRecyclerLayout list, View row) throws Exception {
        // The id is read before the click so the detail's intent can be matched to the tapped row.
        String id = orderOf(list, row).id;
        row.performClick();
        OrderDetailActivity detail = openNext(OrderDetailActivity.class);
        TextView title = detail.findViewById(R.id.order_detail_status_title_tv);
        // Non-empty status text marks the detail as loaded from the server.
        waitFor(() -> title.getText().length() > 0);
        // The order id travels as the KEY_PARAMS_1 extra.
        assertEquals(id, detail.getIntent().getStringExtra("KEY_PARAMS_1"));
        return detail;
    }

    @Test
    public void allOrdersLoadTheNextPageByPullingUpAlsoAfterComingBackAndAnOrderOpensItsDetail() throws Exception {
        ActivityController<MyOrdersActivity> screen = openOrders();
        RefreshRecyclerLayout all = tab(screen.get(), 0);
        // Twenty is one page; the pull brings the three remaining orders, 23 in all.
        assertEquals(20, orders(all).size());
        pullUp(all, 23);

        View row = firstRow(all);
        String id = orderOf(all, row).id;
        row.performClick();
        // The detail intent is only inspected, not started, so the list screen stays in front.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("KEY_PARAMS_1"));

        screen.pause().resume(); // back from the detail: the list starts again at page 1
        // Waiting for exactly 20 shows the earlier 23 were replaced, and the second pullUp shows
        // paging still works after that reset.
        waitFor(() -> orders(all).size() == 20);
        pullUp(all, 23);
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatus() throws Exception {
        MyOrdersActivity screen = openOrders().get();
        int[] statuses = {2, 4, 5, 6}; // to pay: created; to ship: paid; to receive: shipped; to evaluate: received
        // Tabs 1 to 4 map to statuses[tab - 1]; tab 0 lists all orders unfiltered and is not
        // checked here.
        for (int tab = 1; tab <= 4; tab++) {
            List<OrderInfo> orders = orders(tab(screen, tab));
            // The server data holds three orders for each of these statuses.
            assertEquals(3, orders.size());
            for (OrderInfo order : orders) {
                assertEquals(statuses[tab - 1], order.status);
            }
        }
    }

    @Test
    public void orderDetailShowsTheOrderAndTheBarFadesInOnScroll() throws Exception {
        RefreshRecyclerLayout toShip = tab(openOrders().get(), 2);
        // Tab 2 lists paid orders, so the detail opened from it shows the paid status.
        OrderDetailActivity detail = openDetail(toShip, firstRow(toShip));

        assertEquals("已付款", text(detail, R.id.order_detail_status_title_tv));
        assertEquals("王强", text(detail, R.id.order_detail_user_name_tv));
        assertEquals("136****7919", text(detail, R.id.order_detail_mobile_tv));
        assertEquals("上海市浦东新区世纪大道 100 号", text(detail, R.id.order_detail_address_tv));
        assertEquals(2, ((ListView) detail.findViewById(R.id.order_detail_goods_lv)).getAdapter().getCount());
        // Worked amounts: goods 217.5 minus discount 5.0 plus freight 8.0 gives the 220.5 paid,
        // and the estimated settlement of 22.05 is a tenth of that.
        assertEquals("¥217.5", ((EnhancedItem) detail.findViewById(R.id.order_detail_amount_of_goods_item)).getRightTvText());
        assertEquals("-¥5.0", ((EnhancedItem) detail.findViewById(R.id.order_detail_discounts_item)).getRightTvText());
        assertEquals("+¥8.0", ((EnhancedItem) detail.findViewById(R.id.order_detail_freight_item)).getRightTvText());
        assertEquals("共5件商品 实付款：¥220.5", text(detail, R.id.order_detail_price_info_tv));
        assertEquals("预计结算：¥22.05", text(detail, R.id.estimate_settlement_tv));
        ListView info = detail.findViewById(R.id.order_detail_order_lv);
        assertEquals(2, info.getAdapter().getCount());
        assertEquals("订单编号：", label(info, 0));
        assertEquals("创建时间：", label(info, 1));
        // the detail's bar asks for the status bar's room as padding
        assertEquals(StatusBarUtil.getStatusBarHeight(detail), contentRoot(detail).getPaddingTop());

        View bar = detail.getWindow().getDecorView().findViewById(R.id.default_navigation_bar_ll);
        // Before scrolling the bar's background is a transparent ColorDrawable; scrolling the
        // detail far down must make it white.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());
        ((NestedScrollView) detail.findViewById(R.id.order_detail_sv)).scrollTo(0, 10000);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void onlyShippedOrdersOfferLogisticsInTheListAndInTheDetail() throws Exception {
        MyOrdersActivity screen = openOrders().get();
        // The first row of all orders is not shipped yet, so its logistics link is INVISIBLE and
        // keeps its space.
        View unshipped = firstRow(tab(screen, 0)).findViewById(R.id.item_my_order_check_logistics_tv);
        assertEquals(View.INVISIBLE, unshipped.getVisibility());

        // Tab 3 lists shipped orders, which do show the link.
        RefreshRecyclerLayout toReceive = tab(screen, 3);
        View row = firstRow(toReceive);
        View check = row.findViewById(R.id.item_my_order_check_logistics_tv);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        Intent logistics = shadowOf(app).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics screen gets the same order id extra as the detail does.
        assertEquals(orderOf(toReceive, row).id, logistics.getStringExtra("KEY_PARAMS_1"));

        // The detail of that shipped order shows its own logistics link too.
        assertEquals(View.VISIBLE, openDetail(toReceive, row).findViewById(R.id.order_detail_check_logistics_tv).getVisibility());
    }

    @Test
    public void logisticsShowCarrierNumberAndStepsAndCopyOnlyANumber() throws Exception {
        RefreshRecyclerLayout toReceive = tab(openOrders().get(), 3);
        OrderDetailActivity detail = openDetail(toReceive, firstRow(toReceive));
        tap(detail.findViewById(R.id.order_detail_check_logistics_tv));
        LogisticsActivity logistics = openNext(LogisticsActivity.class);
        // the logistics bar asks for the status bar's room as a margin
        assertEquals(StatusBarUtil.getStatusBarHeight(logistics),
                ((ViewGroup.MarginLayoutParams) contentRoot(logistics).getLayoutParams()).topMargin);
        RecyclerView steps = logistics.findViewById(R.id.logistics_rv);
        // Waits for the header row, which holds the carrier and the number, not just for any data.
        waitFor(() -> steps.getAdapter().getItemCount() > 1 && steps.findViewById(R.id.item_logistics_code_tv) != null);

        // the header, the four tracking steps, then "shipped" and "ordered"
        assertEquals(7, steps.getAdapter().getItemCount());
        assertEquals("圆通速递", text(logistics, R.id.item_logistics_company_name_tv));
        assertEquals("YT431000003711", text(logistics, R.id.item_logistics_code_tv));
        assertEquals("01-27", text(logistics, R.id.item_logistics_date_tv));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the number puts it on the system clipboard and shows a toast.
        steps.findViewById(R.id.item_logistics_copy_code_img).performClick();
        assertEquals("YT431000003711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        // a paid order not shipped yet has no number: the copy button copies nothing
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "before"));
        // The clipboard is pre-filled and toasts are cleared, so an unchanged clip and no toast
        // show that the copy did nothing.
        ShadowToast.reset();
        // Order o3002 is paid but not shipped in the server data, so the screen is opened directly
        // with its id.
        Intent intent = new Intent(app, LogisticsActivity.class).putExtra("KEY_PARAMS_1", "o3002");
        LogisticsActivity unshipped = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        RecyclerView none = unshipped.findViewById(R.id.logistics_rv);
        waitFor(() -> none.findViewById(R.id.item_logistics_copy_code_img) != null);
        // The number field exists but holds no text.
        assertFalse(text(unshipped, R.id.item_logistics_code_tv).length() > 0);
        none.findViewById(R.id.item_logistics_copy_code_img).performClick();
        assertEquals("before", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(lastToast());
    }

    private static String text(android.app.Activity screen, int id) {
        // Casts to TextView, so an id for another kind of view throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The label of the order-info row at this position. */
    private static String label(ListView info, int position) {
        // The row comes straight from the adapter with no convert view, so the label is read
        // whether or not the ListView has laid the row out.
        View row = info.getAdapter().getView(position, null, info);
        return ((TextView) row.findViewById(R.id.item_order_info_name_tv)).getText().toString();
    }
}
