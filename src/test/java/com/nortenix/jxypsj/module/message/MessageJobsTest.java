/*
 * Opens Main's message tab after signing in and checks the list it builds against the inherited
 * server's data: activity news at position 0, system news at 1, the customer-service row at 2 and
 * conversation rows from 3 onward. openMessageTab, row and text read that list; openRow follows a
 * row into a notice list and waits for its first page of 20, and loadMore pulls in the next page.
 * Tests that change server.data or stop the server restore it in a finally block, so the change
 * does not outlast the test. Chat messages are posted with relaySend and arrive asynchronously, so
 * every check on them polls with waitFor.
 */
package com.nortenix.jxypsj.module.message;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.chat.service.ui.activity.ServiceChatActivity;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.message.activity.ActivityNotificationActivity;
import com.nortenix.jxypsj.module.message.activity.SystemNotificationActivity;
import com.nortenix.jxypsj.module.message.activity.WebActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center, activity notices and system notices, from Main's message tab, and new-message
 * alerts. Chat messages come through the backend stand-in's chat relay.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends JobTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs in, taps the message tab (the second) and returns its list once it shows. */
    private static RefreshRecyclerLayout openMessageTab() throws Exception {
        // openMain is inherited from JobTestSupport and gives the Main screen after login.
        Activity main = openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(1).performClick();
        RefreshRecyclerLayout list = main.findViewById(R.id.message_rrl);
        // Waiting for isShown makes sure the tab's list is on screen before its rows are read.
        waitFor(list::isShown);
        return list;
    }

    /** The row at this position, laid out and bound. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView binds holders only for rows that fit its laid-out area; a 1080 by 20000
        // pixel frame is tall enough to bind every row these tests read, so
        // findViewHolderForAdapterPosition does not come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Opens the message tab's row at this position and the screen it starts. */
    private static <T extends Activity> RecyclerView openRow(int position, Class<T> type) throws Exception {
        // Position 0 opens activity notices and position 1 opens system notices, as the tests that
        // call this use them.
        row(openMessageTab().getRecyclerView(), position).performClick();
        T screen = openNext(type);
        RecyclerView list = ((RefreshRecyclerLayout) screen.findViewById(R.id.app_list_rrl)).getRecyclerView();
        // 20 is the size of the first page; loadMore then expects 23, so the server holds three
        // more notices.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        return list;
    }

    /** Posts a text to the seller through the chat relay, as the customer would. */
    private static void chatMessage(String from, String text) throws Exception {
        // s1001 is the seller id that the login in openMain saves, so the app takes the message as
        // addressed to it.
        relaySend(new FormBody.Builder().add("from", from).add("to", "s1001").add("text", text).build());
    }

    /** The positions of the conversation rows titled with the nickname. */
    private static List<Integer> conversationRows(RecyclerView list, String nickname) {
        List<Integer> rows = new ArrayList<>();
        // Starts at 3 because positions 0 to 2 are the fixed activity, system and service rows.
        for (int i = 3; i < list.getAdapter().getItemCount(); i++) {
            if (nickname.equals(text(list, i, R.id.message_title_tv))) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** Pulls the list up with the default footer and waits for the next page. */
    private static void loadMore(RecyclerView list, int count) throws Exception {
        ((RefreshRecyclerLayout) list.getParent()).autoLoadMore();
        // Polls until the adapter count reaches the expected total, for example 20 plus 3 gives
        // 23.
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void messageTabShowsLatestNewsRefreshesOnPullAndOpensItsRows() throws Exception {
        RefreshRecyclerLayout layout = openMessageTab();
        RecyclerView list = layout.getRecyclerView();
        // Waits on the system row's text, because both news rows fill in after the tab shows.
        waitFor(() -> "系统维护通知".equals(text(list, 1, R.id.message_content_tv)));
        assertEquals("双十二店铺满减活动", text(list, 0, R.id.message_content_tv));
        assertEquals("2026-12-10 09:00:00", text(list, 0, R.id.message_time_tv));
        assertEquals(app.getString(R.string.hao_wan_jia_ke_fu), text(list, 2, R.id.message_title_tv));

        JsonObject notice = new JsonObject();
        notice.addProperty("title", "店铺评分已更新");
        notice.addProperty("createDate", "2026-12-20 08:00:00");
        // Adds a notice that the refresh below must show as row 1's content in place of the
        // maintenance notice.
        server.data.getAsJsonArray("notices").add(notice);
        try {
            // a load still running from the tab's opening ends the refresh, which cancels a pull
            // under way: pull again while nothing refreshes
            waitFor(() -> {
                // Pulls only while the layout is idle, so a refresh is never started on top of one
                // already running.
                if (layout.getState() == RefreshState.None) {
                    layout.autoRefresh();
                }
                return "店铺评分已更新".equals(text(list, 1, R.id.message_content_tv));
            });
            waitFor(() -> {
                idleFor(100); // the header's closing animation
                // The state returning to None shows that the pull finished rather than hanging.
                return layout.getState() == RefreshState.None;
            });
        } finally {
            // Removed in finally so the added notice never stays in the server's data.
            server.data.getAsJsonArray("notices").remove(notice);
        }

        // Each fixed row opens its own screen; nextScreen pops the started activity, so each click
        // is read on its own.
        row(list, 0).performClick();
        assertEquals(ActivityNotificationActivity.class.getName(), nextScreen());
        row(list, 1).performClick();
        assertEquals(SystemNotificationActivity.class.getName(), nextScreen());
        row(list, 2).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        // The service row opens the service chat with the administrator account.
        assertEquals("administrator", chat.getStringExtra("KEY_CHAT_NAME"));
    }

    @Test
    public void withoutActivityNewsItsRowSaysThereIsNone() throws Exception {
        JsonArray subjects = server.data.getAsJsonArray("subjects");
        // Replaces the activity list with an empty array; the original is kept in subjects and put
        // back in finally.
        server.data.add("subjects", new JsonArray());
        try {
            RecyclerView list = openMessageTab().getRecyclerView();
            waitFor(() -> "系统维护通知".equals(text(list, 1, R.id.message_content_tv)));
            assertEquals(app.getString(R.string.not_message), text(list, 0, R.id.message_content_tv));
            // With no activity news, row 0 shows the not_message text and an empty time.
            assertEquals("", text(list, 0, R.id.message_time_tv));
        } finally {
            server.data.add("subjects", subjects);
        }
    }

    @Test
    public void activityNoticesPageAndOneOpensItsContent() throws Exception {
        RecyclerView list = openRow(0, ActivityNotificationActivity.class);
        assertEquals("双十二店铺满减活动", text(list, 0, R.id.message_title_tv));
        // 20 rows, then 3 more; row 22 is the last one loaded.
        loadMore(list, 23);

        row(list, 22).findViewById(R.id.message_ll).performClick();
        WebActivity web = openNext(WebActivity.class);
        assertEquals("夏日清凉节", ((TextView) web.findViewById(R.id.web_title_tv)).getText().toString());
        // The web view is the first child of web_fl, and the data it loaded must carry the
        // notice's body.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.web_fl)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("即日起可报名参加夏日清凉节"));
    }

    @Test
    public void systemNoticesPage() throws Exception {
        RecyclerView list = openRow(1, SystemNotificationActivity.class);
        assertEquals("系统维护通知", text(list, 0, R.id.message_title_tv));
        loadMore(list, 23);
        assertEquals("版本更新", text(list, 22, R.id.message_title_tv));
    }

    @Test
    public void chatMessagesRefreshTheConversationRowsAndOneOpensItsChat() throws Exception {
        RecyclerView list = openMessageTab().getRecyclerView();
        chatMessage("m2003", "在吗");
        // The first message from m2003 creates a single conversation row titled 赵丽.
        waitFor(() -> conversationRows(list, "赵丽").size() == 1);
        chatMessage("m2003", "什么时候到货？");
        // A message from administrator that carries an agent avatar updates the service row at 2
        // rather than adding a conversation.
        relaySend(new FormBody.Builder().add("from", "administrator").add("to", "s1001")
                .add("agentAvatar", "files/avatar.png").add("text", "您好，请问有什么可以帮您").build());
        waitFor(() -> "您好，请问有什么可以帮您".equals(text(list, 2, R.id.message_content_tv)));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.message_point_img).getVisibility());
        waitFor(() -> "什么时候到货？".equals(text(list, conversationRows(list, "赵丽").get(0), R.id.message_content_tv)));
        // A second message from the same sender updates the existing row and never adds another.
        assertEquals(1, conversationRows(list, "赵丽").size());
        // The service row shows a full date and time, while a conversation row, checked next,
        // shows only hours and minutes.
        assertTrue(text(list, 2, R.id.message_time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        View row = row(list, conversationRows(list, "赵丽").get(0));
        assertTrue(((TextView) row.findViewById(R.id.message_time_tv)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_point_img).getVisibility());
        // The avatar URL is the server's base URL joined to the path that was sent, stored as the
        // image view's index_tag.
        assertEquals(server.baseUrl() + "files/avatar.png", row.findViewById(R.id.message_img).getTag(R.id.index_tag));
        // the row's holder, bound to the notices' row with its icon and back to 赵丽, shows her avatar again
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // Kept so the holder can be bound back to its own position after it is bound to row 0.
        int position = holder.getAdapterPosition();
        list.getAdapter().onBindViewHolder(holder, 0);
        Drawable icon = ((ImageView) row.findViewById(R.id.message_img)).getDrawable();
        list.getAdapter().onBindViewHolder(holder, position);
        // Waits until the drawable is replaced, which shows the rebind loaded the avatar again
        // instead of keeping row 0's icon.
        waitFor(() -> ((ImageView) row.findViewById(R.id.message_img)).getDrawable() != icon);
        row.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerChatActivity.class.getName(), chat.getComponent().getClassName());
        // Conversation rows open the customer chat with the sender's id.
        assertEquals("m2003", chat.getStringExtra("KEY_CHAT_ID"));
    }

    @Test
    public void aPullWhileTheServerIsAwayEnds() throws Exception {
        RefreshRecyclerLayout layout = openMessageTab();
        // Takes the port from a base URL ending in ":port/", so one ending ":8080/" gives 8080 and
        // the server can restart at the address the app already uses.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        try {
            // A refresh while the server is down must still end; the state returning to None shows
            // that the failed request closed the header.
            layout.autoRefresh();
            waitFor(() -> {
                idleFor(100);
                return layout.getState() == RefreshState.None;
            });
        } finally {
            // Restarted on the same port in finally, so the server is back whether the wait passes
            // or fails.
            server.start(port);
        }
    }

    @Test
    public void insideAChatAMessageAlertsAndOneForAnotherChatIsNotified() throws Exception {
        RecyclerView list = openMessageTab().getRecyclerView();
        chatMessage("m2004", "你好");
        // The chat is opened through its conversation row, so the chat screen is in front when the
        // next message arrives.
        waitFor(() -> conversationRows(list, "陈晓东").size() == 1);
        row(list, conversationRows(list, "陈晓东").get(0)).performClick();
        openNext(CustomerChatActivity.class);
        Thread.sleep(1000); // past the alert's one-second quiet time
        // Clears earlier vibrations, so the pattern read below comes from this message.
        ShadowVibrator.reset();

        chatMessage("m2004", "订单改一下地址");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        waitFor(() -> shadowOf(vibrator).getPattern() != null);
        // The alert's pattern, in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120.
        assertArrayEquals(new long[]{0, 180, 80, 120}, shadowOf(vibrator).getPattern());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that the notification found below can only come from m2005's message.
        notifications.cancelAll();
        chatMessage("m2005", "发票怎么开？");
        // A message for a chat that is not on screen posts notification id 1.
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
    }
}
