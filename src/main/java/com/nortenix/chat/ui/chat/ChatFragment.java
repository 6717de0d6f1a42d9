/*
 * Hosts the chat screen: a refreshable message list backed by the view model's adapter, and an
 * input menu for text, voice and photos. The view model drives the screen through status events
 * with string keys. The observer maps these events to the resend dialog, scrolling, or ending a
 * refresh. A global layout listener compares the window's visible bottom with the last value seen
 * and scrolls to the newest message whenever it changes, for example when the keyboard opens. That
 * listener, the view model's message listener and voice playback are all released in
 * onDestroyView.
 */
package com.nortenix.chat.ui.chat;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Observer;

import com.nortenix.chat.R;
import com.nortenix.chat.resend.ResendMessageDialog;
import com.nortenix.chat.conversation.ChatViewModel;
import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.chat.util.ChatScrollHelper;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.widget.ChatInputMenu;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;

public class ChatFragment extends AppFragment<ChatViewModel> {

    private RefreshRecyclerLayout recyclerLayout;
    private ChatInputMenu inputMenu;
    private ChatScrollHelper keyboardHelper;
    private CustomerChatActivity activity;
    private String chatName;
    private int lastBottom;
    private ResendMessageDialog resendDialog;
    /**
     * The same Rect is reused by every getVisibleBottom call and only holds the most recent frame.
     */
    private Rect visibleFrame = new Rect();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Needs the fragment's view to exist, because getView() is dereferenced directly.
     */
    private int getVisibleBottom() {
        getView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom;
    }

    /**
     * Scrolls to the last index, count minus one; with 20 items that is position 19. A null or
     * empty adapter makes it do nothing.
     */
    private void scrollToBottom() {
        if (viewModel.getAdapter() != null && viewModel.getAdapter().getItemCount() > 0)
            recyclerLayout.getRecyclerView().scrollToPosition(viewModel.getAdapter().getItemCount() - 1);
    }

    @Override
    public void onDestroyView() {
        // Cleanup runs before super.onDestroyView(), while getView() and getContext() still return
        // the fragment's view and context.
        viewModel.unregisterMessageListener();
        if (getView() != null && getView().getViewTreeObserver() != null)
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        VoicePlayer.getInstance(getContext().getApplicationContext()).stopPlayback();
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_fragment_service_chat;
    }

    @Override
    public void initListener() {
        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                // Keys must match the strings the view model posts; any other key is ignored.
                switch (bundler.getKey()) {
                    case "RESULT_CODE_RESEND_MESSAGE":
                        // The payload must be a Runnable, which is handed to the dialog; any other
                        // type throws ClassCastException.
                        resendDialog.showResendDialog((Runnable) bundler.getDefault());
                        break;
                    case "RESULT_CODE_SCROLL_TO_BOTTOM":
                        // All messages are shown before scrolling, so the scroll target is taken
                        // from the full adapter count.
                        viewModel.showAllMessages();
                        scrollToBottom();
                        break;
                    case "RESULT_CODE_SCROLL_POSITION":
                        viewModel.showAllMessages();
                        // The payload is unboxed to int, so a null or non-Integer value throws
                        // here.
                        scrollToPosition((Integer) bundler.getDefault());
                        break;
                    case "RESULT_CODE_FINISH_REFRESH":
                        recyclerLayout.finishRefresh();
                        // The Boolean payload decides whether pull-to-refresh stays enabled after
                        // this refresh ends.
                        recyclerLayout.setEnableRefresh((Boolean) bundler.getDefault());
                        break;
                }
            }
        });

        recyclerLayout.setOnRequestDataListener(new RefreshRecyclerLayout.OnRequestDataListener() {
            @Override
            public void onLoadData(boolean refresh, int page) {
                // The refresh flag and page number are ignored; the view model decides which
                // messages to load next.
                viewModel.loadMoreMessages();
            }
        });

        inputMenu.setOnChatInputMenuListener(new ChatInputMenu.OnChatInputMenuListener() {
            @Override
            public void onSendText(String content) {
                viewModel.sendTextMessage(content);
            }

            @Override
            public void onCameraClick() {
                // activity is only set when the host is a CustomerChatActivity, so with any other
                // host the camera and picture taps do nothing.
                if (activity != null) activity.takePhoto();
            }

            @Override
            public void onPictureClick() {
                if (activity != null) activity.selectPhoto();
            }

            @Override
            public void onVoiceTabClick() {
                // The keyboard is hidden when switching to voice input, then the list is moved to
                // the newest message.
                keyboardHelper.hideSoftInput();
                scrollToBottom();
            }

            @Override
            public void onSendVoice(String voicePath, int voiceDuration) {
                viewModel.sendVoiceMessage(voicePath, voiceDuration);
            }
        });

        // 注册键盘弹出高度监听, 自动滚动
        lastBottom = getVisibleBottom();
        // lastBottom is taken before registering, so only a real change scrolls; e.g. a bottom of
        // 1920 shrinking to 1100 scrolls once and stores 1100, and later passes at 1100 do
        // nothing.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visibleBottom = getVisibleBottom();
                if (lastBottom != visibleBottom) {
                    scrollToBottom();
                    lastBottom = visibleBottom;
                }
            }
        };

        // The listener is kept in a field so onDestroyView can remove this same instance.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // The key matches the one written by newInstance.
        chatName = bundle.getString("KEY_CHAT_NAME");
    }

    @Override
    public void initView() {
        recyclerLayout = getView().findViewById(R.id.chat_rrl);
        inputMenu = getView().findViewById(R.id.chat_input_menu);

        // 软件盘切换
        keyboardHelper = ChatScrollHelper.with(getActivity());
        keyboardHelper.bindContentView(recyclerLayout);
        keyboardHelper.bindEditText(inputMenu.getChatEdit());
        keyboardHelper.bindVoiceLayout(inputMenu.getChatVoiceFl());
        keyboardHelper.init();

        recyclerLayout.setRecyclerViewPadding(0, 0, 0, 10);
        resendDialog = new ResendMessageDialog(getContext());
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The adapter is attached to the list before the conversation is opened.
        recyclerLayout.setAdapter(viewModel.getAdapter());
        viewModel.openConversation(chatName);
    }

    /**
     * 处理发图片信息
     */
    public void sendImage(String imagePath) {
        // Delegates to the view model with the path as given.
        viewModel.sendImageMessage(imagePath);
    }

    /**
     * 处理返回事件
     */
    public boolean handleBackPress() {
        // While the voice layout is open, back only closes it and reports the event as handled;
        // otherwise it returns false and the host handles back.
        if (inputMenu.isVoiceVisible()) {
            inputMenu.hideVoiceLayout();
            return true;
        }
        return false;
    }

    /**
     * 初始化
     */
    public static ChatFragment newInstance(String customerName) {
        // The name is passed through the fragment arguments, which Android keeps when it recreates
        // the fragment.
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHAT_NAME", customerName);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * 滚动到指定位置
     */
    private void scrollToPosition(int position) {
        // The position must be below the item count; with 5 items, position 4 scrolls and position
        // 5 is skipped.
        if (viewModel.getAdapter() != null && viewModel.getAdapter().getItemCount() > position)
            recyclerLayout.getRecyclerView().scrollToPosition(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of any other type leaves activity null, which the photo callbacks check for.
        if (activity instanceof CustomerChatActivity)
            this.activity = (CustomerChatActivity) activity;
    }
}
