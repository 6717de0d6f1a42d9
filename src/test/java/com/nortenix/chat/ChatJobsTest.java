package com.nortenix.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatStore;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.chat.service.ui.activity.ServiceChatActivity;
import com.nortenix.chat.util.ChatHelper;
import com.nortenix.core.util.AppContext;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs through their screens: text typed in the input menu of the customer chat (J35,
 * ChatViewModel) and of the customer-service chat (J36, MessagePresenter) is stored and sent,
 * blank text is not, and a received message reaches the open conversation's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatJobsTest {
    private Application app;
    /** The screen the chats are launched from, as MessageFragment's activity is. */
    private Activity host;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ChatHelper.getInstance(app).login("seller-7", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customerChatSendsTypedTextToTheCustomer() {
        CustomerChatActivity.launch(host, "", "member-1", "Ann", "");
        Activity activity = open(CustomerChatActivity.class);

        type(activity, "hello Ann");

        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation("member-1", EMConversation.EMConversationType.Chat, false);
        EMMessage sent = conversation.getAllMessages().get(0);
        assertEquals(1, conversation.getAllMessages().size());
        assertEquals("hello Ann", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void serviceChatSendsTrimmedTextButNotBlankText() {
        ServiceChatActivity.launch(host, "", "administrator");
        Activity activity = open(ServiceChatActivity.class);

        type(activity, "   ");
        type(activity, "");
        type(activity, "  where is my order? ");

        List<Message> messages = ChatClient.getInstance().chatManager()
                .getConversation("administrator").getAllMessages();
        assertEquals(1, messages.size());
        assertEquals("where is my order?", ((EMTextMessageBody) messages.get(0).body()).getMessage());
        assertEquals(Message.Status.SUCCESS, messages.get(0).status());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void receivedServiceMessageReachesTheOpenConversation() {
        ServiceChatActivity.launch(host, "", "service-desk");
        Activity activity = open(ServiceChatActivity.class);

        ChatStore.getInstance().receive(
                Message.createReceivedMessage("service-desk", new EMTextMessageBody("we ship today")));
        shadowOf(Looper.getMainLooper()).idle();

        List<Message> messages = ChatClient.getInstance().chatManager()
                .getConversation("service-desk").getAllMessages();
        assertEquals(1, messages.size());
        assertEquals(Message.Direct.RECEIVE, messages.get(0).direct());
        // only the presenter's listener makes the screen reload its list
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    /** Starts the activity that launch(..) asked for, with its intent. */
    private <T extends Activity> Activity open(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void type(Activity activity, String text) {
        EditText edit = activity.findViewById(R.id.chat_input_edit);
        edit.setText(text);
        activity.findViewById(R.id.chat_send_message_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(Activity activity) {
        return ((RefreshRecyclerLayout) activity.findViewById(R.id.chat_rrl)).getRecyclerView();
    }
}
