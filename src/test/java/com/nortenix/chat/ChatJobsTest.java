/*
 * Robolectric tests that start the app at MainActivity, open a chat through the message tab, and
 * check traffic in both directions: relaySend posts a message as a customer or agent, and
 * relayReceived shows what reached that party. Rows are found through the message tab and the
 * chat's RecyclerView with the row, lastRow, status and list helpers, and type fills the input and
 * taps send. Network and list updates do not land at once, so checks on them poll with waitFor
 * instead of asserting straight away.
 */
package com.nortenix.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.chat.service.ui.activity.ChatDisplayImageActivity;
import com.nortenix.chat.service.ui.activity.ServiceChatActivity;
import com.nortenix.chat.util.ChatHelper;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat with a customer and chat with customer service, from the app's start, against the
 * backend stand-in's chat relay: what a customer or an agent posts there shows in the chat, and
 * what the seller types or records reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends JobTestSupport {
    /**
     * A relative path resolved against the working directory; the same file is uploaded as an
     * image message and returned as the gallery's pick.
     */
    private static final File PICTURE = new File("stubs/server/files/goods.png");

    @Test
    public void customerMessageShowsInItsChatAndTheReplyReachesTheCustomer() throws Exception {
        MainActivity main = openMain();
        // m2001 writes to s1001, the seller's id in these tests, before the chat screen exists, so
        // the message must show from what the app already holds.
        relaySend(new FormBody.Builder().add("from", "m2001").add("to", "s1001")
                .add("text", "还有货吗？看 http://a.example/1").build());
        ActivityController<CustomerChatActivity> screen = openCustomerChat(main, "王小红");
        // recreated (rotated), the screen holds one chat
        CustomerChatActivity chat = screen.recreate().get();
        // After recreation the fragment manager restores the chat fragment by itself, so a second
        // one added in onCreate would make this count 2.
        assertEquals(1, chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.chat_content_fl).count());
        waitFor(() -> row(chat, "还有货吗？看 http://a.example/1") != null);
        // The first ClickableSpan is the one made for the link in the text; clicking it must start
        // a browser view of that exact URL.
        TextView received = row(chat, "还有货吗？看 http://a.example/1").findViewById(R.id.chat_message_tv);
        ((Spanned) received.getText()).getSpans(0, received.length(), ClickableSpan.class)[0].onClick(received);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://a.example/1", browser.getDataString());

        relaySend(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("from", "m2001").addFormDataPart("to", "s1001").addFormDataPart("type", "IMAGE")
                .addFormDataPart("file", "goods.png", RequestBody.create(MediaType.parse("image/png"), PICTURE))
                .build());
        waitFor(() -> lastRow(chat) != null && lastRow(chat).findViewById(R.id.chat_message_img) != null);
        lastRow(chat).findViewById(R.id.chat_message_img).performClick();
        String shown = openNext(ChatDisplayImageActivity.class).getIntent().getStringExtra("KEY_PARAMS_1");
        // The shown value is the failure message; the image URL must be absolute under the
        // server's files/ path.
        assertTrue(shown, shown.startsWith(server.baseUrl() + "files/") && shown.endsWith(".png"));

        type(chat, "有的，今天发货");
        waitFor(() -> relayReceived("m2001").contains("有的，今天发货"));
        // INVISIBLE means the failed mark is hidden, so the message was sent; status gives -1
        // while the row is missing, so the wait cannot pass early.
        waitFor(() -> status(chat, "有的，今天发货") == View.INVISIBLE);
    }

    @Test
    public void agentAnswersShowInTheServiceChat() throws Exception {
        Activity chat = openServiceChat(openMain());
        // The surrounding spaces must be trimmed before sending, since the JSON check below
        // expects the bare text.
        type(chat, "  我的订单什么时候发货？ ");
        waitFor(() -> relayReceived("administrator").contains("\"text\":\"我的订单什么时候发货？\""));

        relaySend(new FormBody.Builder().add("from", "administrator").add("to", "s1001")
                .add("agentAvatar", "files/avatar.png").add("text", "明天一早发出").build());
        waitFor(() -> row(chat, "明天一早发出") != null);
        // The relative agentAvatar path must come back resolved against the server's base URL,
        // read from the portrait's index_tag.
        assertEquals(server.baseUrl() + "files/avatar.png",
                row(chat, "明天一早发出").findViewById(R.id.chat_portrait_img).getTag(R.id.index_tag));

        // Granted up front so the permission check passes without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Peeking does not consume the intent, so the wait compares against the one already there
        // to notice a new one.
        Object chatStart = shadowOf(chat).peekNextStartedActivityForResult();
        chat.findViewById(R.id.chat_tab_picture_img).performClick();
        // the permissions answer on another thread before the gallery is asked for
        waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != chatStart);
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The pick returns a file Uri of PICTURE; sending it must reach the agent as an IMAGE
        // message.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(PICTURE.getAbsoluteFile())));
        waitFor(() -> relayReceived("administrator").contains("\"type\":\"IMAGE\""));
    }

    @Test
    public void olderMessagesPulledInKeepTheirPlace() throws Exception {
        MainActivity main = openMain();
        // 25 messages, more than the screen first shows, so older ones remain to be paged in.
        for (int i = 1; i <= 25; i++) {
            relaySend(new FormBody.Builder().add("from", "administrator").add("to", "s1001").add("text", "第" + i + "条").build());
        }
        ChatHelper chat = ChatHelper.getInstance(RuntimeEnvironment.getApplication());
        // The service row showing the 25th message means all of them arrived before the sign-out.
        waitFor(() -> "第25条".equals(chatRowText(main)));
        // signed in afresh, the client holds only the newest message until older ones are paged in
        chat.logout(null);
        chat.login(AppPrefs.getChatUserId(), null);
        Activity service = openServiceChat(main);
        RecyclerView list = list(service);
        // The first page shows 20 of the 25.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        int shown = list.getAdapter().getItemCount();

        ((RefreshRecyclerLayout) service.findViewById(R.id.chat_rrl)).autoRefresh();
        // The pull at the top must add the older rows; idleFor then lets the layout settle before
        // positions are read.
        waitFor(() -> list.getAdapter().getItemCount() > shown);
        idleFor(100);
        int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        // The older rows go in above; had the list jumped to its newest row, the last visible
        // position would equal the last index.
        assertTrue(last + " of " + list.getAdapter().getItemCount(), last < list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void voiceWithNothingRecordedIsNotSentAndACancelledTouchEndsTheRecording() throws Exception {
        Activity chat = openServiceChat(openMain());
        int rows = list(chat).getAdapter().getItemCount();
        // Mounted external storage lets recording start, so the test reaches the empty-recording
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View voice = chat.findViewById(R.id.chat_voice_tv);
        View wave = chat.findViewById(R.id.chat_wlv_1);

        // the device records nothing, as without the microphone permission
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals(View.VISIBLE, wave.getVisibility());
        Thread.sleep(1100); // the seller holds the button past one second
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // Releasing after an empty recording shows this toast and must add no row.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recording_without_permission), lastToast());
        idleFor(500);
        assertEquals(rows, list(chat).getAdapter().getItemCount());

        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The pressed state shows a recording is in progress again.
        assertTrue(voice.isPressed());
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        // ACTION_CANCEL, as when a parent takes over the gesture, must end the recording like a
        // release: wave and hint hidden, button no longer pressed.
        assertEquals(View.INVISIBLE, wave.getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_voice_hint_tv).getVisibility());
        assertFalse(voice.isPressed());
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, at (10, 10) inside the view with no meta state;
        // only the action differs between calls.
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    /** The message tab's customer-service row's latest text. */
    private String chatRowText(MainActivity main) {
        // Null while the row is not laid out, which keeps waitFor polling.
        View row = row(messageTab(main), 2);
        return row == null ? null : ((TextView) row.findViewById(com.nortenix.jxypsj.R.id.message_content_tv)).getText().toString();
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        Activity chat = openServiceChat(openMain());
        int rows = list(chat).getAdapter().getItemCount();
        // Only spaces: nothing may be sent, so the row count stays the same.
        type(chat, "   ");
        idleFor(500);
        assertEquals(rows, list(chat).getAdapter().getItemCount());
    }

    @Test
    public void sendFailedWhileTheRelayIsAwayIsResentOnLongPress() throws Exception {
        MainActivity main = openMain();
        relaySend(new FormBody.Builder().add("from", "m2002").add("to", "s1001").add("text", "在吗").build());
        Activity chat = openCustomerChat(main, "李建国").get();
        // Takes the port from a base URL ending in ":8123/", giving 8123, so the server can come
        // back on the address the app already uses.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        type(chat, "在的");
        // With the server stopped the send fails and the failed mark must show.
        waitFor(() -> status(chat, "在的") == View.VISIBLE);
        server.start(port);

        // A long press on a failed row opens a dialog whose right button resends the message.
        row(chat, "在的").findViewById(R.id.chat_message_tv).performLongClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_right_btn).performClick();
        waitFor(() -> relayReceived("m2002").contains("在的"));
        waitFor(() -> status(chat, "在的") == View.INVISIBLE);
    }

    /** Waits for the message tab to list the customer's conversation and opens it. */
    private ActivityController<CustomerChatActivity> openCustomerChat(MainActivity main, String nickname) throws Exception {
        RecyclerView tab = messageTab(main);
        // A one-element array, since the lambda can only capture effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            // Conversations start after the first three rows, the third of which is customer
            // service.
            for (int i = 3; i < tab.getAdapter().getItemCount(); i++) {
                View row = row(tab, i);
                if (row != null && nickname.equals(((TextView) row.findViewById(
                        com.nortenix.jxypsj.R.id.message_title_tv)).getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        found[0].performClick();
        // Returns the controller rather than the activity so a test can recreate the screen.
        return openNextScreen(CustomerChatActivity.class);
    }

    /** The message tab's customer-service row (the third). */
    private Activity openServiceChat(MainActivity main) throws Exception {
        row(messageTab(main), 2).performClick();
        return openNext(ServiceChatActivity.class);
    }

    /**
     * Child 1 of the bottom bar is the message tab; it is tapped on every call so the tab is
     * showing before its list is read.
     */
    private RecyclerView messageTab(MainActivity main) {
        ((ViewGroup) main.findViewById(com.nortenix.jxypsj.R.id.main_bottom_bar)).getChildAt(1).performClick();
        idleFor(100);
        return ((RefreshRecyclerLayout) main.findViewById(com.nortenix.jxypsj.R.id.message_rrl)).getRecyclerView();
    }

    /** The row at the adapter position, scrolled into view; null while it is not laid out. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only holds view holders for laid-out rows, so the row is scrolled into view
        // and layout gets time first.
        list.scrollToPosition(position);
        idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The chat's row that shows the text, or null. */
    private static View row(Activity chat, String text) {
        RecyclerView list = list(chat);
        idleFor(50);
        // Looks only at attached children, so a row scrolled out of view counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.chat_message_tv);
            if (message != null && text.equals(message.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The chat's newest row, when it is laid out. */
    private static View lastRow(Activity chat) {
        idleFor(50);
        // On an empty list the position is -1 and the result is null.
        return list(chat).getLayoutManager().findViewByPosition(list(chat).getAdapter().getItemCount() - 1);
    }

    /** The visibility of the failed mark of the chat's sent row that shows the text; -1 without the row. */
    private static int status(Activity chat, String text) {
        View row = row(chat, text);
        return row == null ? -1 : row.findViewById(R.id.chat_message_status_img).getVisibility();
    }

    private static RecyclerView list(Activity chat) {
        return ((RefreshRecyclerLayout) chat.findViewById(R.id.chat_rrl)).getRecyclerView();
    }

    /** Types the text into the chat's input and taps send. */
    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_edit)).setText(text);
        // The text is set first so the send tap reads it; idleFor gives the send a moment before
        // the caller checks.
        chat.findViewById(R.id.chat_send_message_img).performClick();
        idleFor(50);
    }
}
