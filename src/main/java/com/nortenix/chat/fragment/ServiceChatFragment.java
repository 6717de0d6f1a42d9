/*
 * Hosts the customer-service chat screen. It sets up the message list and input menu and forwards
 * user actions (text, voice, camera, gallery, load-more) to the presenter held as viewModel. It
 * reacts to keyed results that the presenter posts through LiveData by reloading messages,
 * scrolling, ending a refresh or showing a resend prompt. Arguments written by newInstance are
 * read back in getBundleData, and in init they pick an optional first card to send. A global
 * layout listener scrolls to the bottom whenever the window's visible bottom moves, and
 * onDestroyView removes that listener, unregisters the message listener and stops voice playback.
 * initListener and init both use views found in initView, so initView must run first.
 */
package com.nortenix.chat.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation2.MessagePresenter;
import com.nortenix.chat.resend.ResendMessageDialog;
import com.nortenix.chat.service.ui.activity.ServiceChatActivity;
import com.nortenix.chat.util.ChatScrollHelper;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.widget.ChatInputMenu;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;

public class ServiceChatFragment extends AppFragment<MessagePresenter> {

    ////刷新布局
    private RefreshRecyclerLayout refreshLayout;
    ////输入菜单
    private ChatInputMenu inputMenu;
    ////键盘监听
    private ChatScrollHelper keyboardHelper;
    ////可见区域底部
    private Rect visibleFrame = new Rect();
    /**
     * The visible-frame bottom from the last layout pass, compared on each pass so that scrolling
     * happens only when it changes.
     */
    private int lastVisibleBottom;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ResendMessageDialog resendHelper;
    
    /**
     * Set only when the host is a ServiceChatActivity; otherwise camera and picture taps do
     * nothing.
     */
    private ServiceChatActivity serviceActivity;

    private String chatName;
    private int messageType;
    private String imageUrl;
    private String productTitle;
    private String productPrice;
    private String productUrl;
    
    /**
     * These keys must match the ones read in getBundleData, or the values come back as null or 0.
     */
    public static ServiceChatFragment newInstance(String chatName, int messageType, String imageUrl, String productTitle,
                                                  String productPrice, String productUrl) {
        ServiceChatFragment fragment = new ServiceChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHAT_NAME", chatName);
        bundle.putInt("KEY_TYPE", messageType);
        bundle.putString("KEY_IMAGE_URL", imageUrl);
        bundle.putString("KEY_TITLE", productTitle);
        bundle.putString("KEY_PRICE", productPrice);
        bundle.putString("KEY_URL", productUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ServiceChatActivity) {
            serviceActivity = (ServiceChatActivity) activity;
        }
    }
    
    @Override
    public void getBundleData(@NonNull Bundle bundle) {
        chatName = bundle.getString("KEY_CHAT_NAME");
        messageType = bundle.getInt("KEY_TYPE");
        imageUrl = bundle.getString("KEY_IMAGE_URL");
        productTitle = bundle.getString("KEY_TITLE");
        productPrice = bundle.getString("KEY_PRICE");
        productUrl = bundle.getString("KEY_URL");
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_fragment_service_chat;
    }

    @Override
    public void initView() {
        refreshLayout = getView().findViewById(R.id.chat_rrl);
        inputMenu = getView().findViewById(R.id.chat_input_menu);

        ////初始化键盘工具类
        keyboardHelper = ChatScrollHelper.with(getActivity());
        keyboardHelper.bindContentView(refreshLayout);
        keyboardHelper.bindEditText(inputMenu.getChatEdit());
        keyboardHelper.bindVoiceLayout(inputMenu.getChatVoiceFl());
        keyboardHelper.init();
        
        refreshLayout.setRecyclerViewPadding(0, 0, 0, 10);
    
        // One dialog is created per view and reused for every resend prompt.
        resendHelper = new ResendMessageDialog(getContext());
    }

    @Override
    public void initListener() {
        viewModel.getResultLiveData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(@Nullable Bundler bundler) {
                // Each case matches a key string the presenter posts; an unknown key falls through
                // and is ignored.
                switch (bundler.getKey()) {
                    case "RESULT_CODE_SCROLL_TO_BOTTOM":
                        viewModel.loadAllMessages();
                        scrollToBottom();
                        break;
                    case "RESULT_CODE_SCROLL_POSITION":
                        viewModel.loadAllMessages();
                        // The posted value must be an Integer, or the cast throws.
                        scrollToPosition((Integer) bundler.getDefault());
                        break;
                    case "RESULT_CODE_FINISH_REFRESH":
                        refreshLayout.finishRefresh();
                        // Pull-to-refresh is enabled or disabled according to the posted Boolean
                        // after the spinner is stopped.
                        refreshLayout.setEnableRefresh((Boolean) bundler.getDefault());
                        break;
                    case "RESULT_CODE_RESEND_MESSAGE":
                        // The posted Runnable is handed to the dialog, which runs it only if the
                        // user confirms.
                        resendHelper.showResendDialog((Runnable) bundler.getDefault());
                        break;
                }
            }
        });

        ////监听刷新
        refreshLayout.setOnRequestDataListener(new RefreshRecyclerLayout.OnRequestDataListener() {
            @Override
            public void onLoadData(boolean clean, int totalCount) {
                // The clean flag and totalCount are not used; every pull simply asks the presenter
                // for more messages.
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
                if (serviceActivity != null) {
                    serviceActivity.takePhoto();
                }
            }
    
            @Override
            public void onPictureClick() {
                if (serviceActivity != null) {
                    serviceActivity.selectPhoto();
                }
            }
    
            @Override
            public void onVoiceTabClick() {
                // The soft keyboard is hidden when switching to the voice tab, and the list is
                // kept at its newest message.
                keyboardHelper.hideSoftInput();
                scrollToBottom();
            }
    
            @Override
            public void onSendVoice(String filePath, int length) {
                viewModel.sendVoiceMessage(filePath, length);
            }
        });
    
        // The baseline is taken before the listener exists, so the first layout pass scrolls only
        // if the frame has already moved.
        lastVisibleBottom = getVisibleFrameBottom();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentVisibleBottom = getVisibleFrameBottom();
                // For example, if opening the keyboard moves the bottom from 1920 to 1100, the
                // list scrolls once; the stored 1100 then stops later passes with the same value
                // from scrolling again.
                if (lastVisibleBottom != currentVisibleBottom) {
                    scrollToBottom();
                    lastVisibleBottom = currentVisibleBottom;
                }
            }
        };
        getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The adapter is attached before the conversation is bound, so messages loaded for it have
        // a list to show in.
        refreshLayout.setAdapter(viewModel.getAdapter());
        ////绑定会话
        viewModel.setConversation(chatName);
        // Type 1 sends a visitor-track card including the product URL, type 2 sends an order card
        // without it, and any other value sends nothing.
        switch (messageType) {
            case 1:
                viewModel.sendVisitorTrack(imageUrl, productTitle, productPrice, productUrl);
                break;
            case 2:
                viewModel.sendOrderInfo(imageUrl, productTitle, productPrice);
                break;
        }
    }

    public void sendImage(String imagePath) {
        viewModel.sendImageMessage(imagePath);
    }
    
    /**
     * 刷新到底部
     */
    private void scrollToBottom() {
        // The count check keeps an empty list from scrolling to position -1.
        if (viewModel.getAdapter() != null && viewModel.getAdapter().getItemCount() > 0) {
            refreshLayout.getRecyclerView().scrollToPosition(viewModel.getAdapter().getItemCount() - 1);
        }
    }
    
    public boolean onBackPressed() {
        // Returns true when the back press is used to close the voice layout; false lets the host
        // handle it.
        if (inputMenu.isVoiceVisible()) {
            inputMenu.hideVoiceLayout();
            return true;
        }
        
        return false;
    }
    
    private int getVisibleFrameBottom() {
        // The reused Rect is filled in place, so layout passes don't allocate a new one.
        getView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom;
    }
    
    private void scrollToPosition(int position) {
        // Positions at or beyond the item count are skipped; with 20 items, 19 scrolls while 20
        // does nothing.
        if (viewModel.getAdapter() != null && viewModel.getAdapter().getItemCount() > position) {
            refreshLayout.getRecyclerView().scrollToPosition(position);
        }
    }

    @Override
    public void onDestroyView() {
        viewModel.unregisterMessageListener();
        if (getView() != null && getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // The application context is used to fetch the player for the stop call.
        VoicePlayer.getInstance(getContext().getApplicationContext()).stopPlayback();
        super.onDestroyView();
    }
}
