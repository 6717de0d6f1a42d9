/*
 * Hosts the customer-service chat. launch stores both avatars in the shared ChatUserInfo and
 * passes chat id and name as extras; getBundleData reads them back, and init places a ChatFragment
 * for that id into chat_content_fl. Photos come through an ImagePicker created in initListener:
 * activity results are forwarded to it, and each picked file is compressed before its path goes to
 * the fragment to send. Back presses are offered to the fragment first. selectPhoto, takePhoto and
 * onActivityResult need initListener to have run, since imagePicker is null before that.
 */
package com.nortenix.chat.customer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.nortenix.chat.R;
import com.nortenix.chat.ui.chat.ChatFragment;
import com.nortenix.chat.util.ChatUserInfo;
import com.nortenix.core.util.ImagePicker;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ImageCompressor;
import com.nortenix.frame.widget.navbar.NavigationBar;

import java.io.File;

/**
 * 客户聊天界面
 */
public class CustomerChatActivity extends AppActivity {
    private String chatName;
    /** 会话ID */
    private String chatId;
    private ImagePicker imagePicker;
    private ChatFragment chatFragment;

    @Override
    public void getBundleData(Bundle bundle) {
        // Keys match the ones launch writes; a missing key leaves the field null.
        chatName = bundle.getString("KEY_CHAT_NAME");
        chatId = bundle.getString("KEY_CHAT_ID");
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_activity_service_chat;
    }

    private void initNavigationBar() {
        // Title Bar
        NavigationBar.Builder navBar = NavigationBar.create(this);
        navBar.addLeftImageRes(R.drawable.ic_black_left_arrow);
        navBar.setTitle(chatName);
        navBar.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View itemView, int flags) {
                // Closes the screen directly, without offering the press to the fragment as
                // onBackPressed does.
                finish();
            }
        });
        navBar.setDividerColor(ResUtils.getColor(R.color.color_F4F4F4));
        navBar.build();
        // 更改状态栏样式
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A new fragment for chatId is created on every init call; it replaces the one restored
        // after recreation.
        chatFragment = ChatFragment.newInstance(chatId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chat_content_fl, chatFragment);
        transaction.commit();
    }

    @Override
    public void initListener() {
        imagePicker = new ImagePicker(this, true, new ImagePicker.OnPickListener() {
            @Override
            public void onImagePicked(File file, Uri imageUri) {
                // Only onSuccess is handled here, so the fragment is called only when compression
                // succeeds.
                ImageCompressor.getInstance(CustomerChatActivity.this).compress(file, new ImageCompressor.SimpleCompressListener() {
                    @Override
                    public void onSuccess(File compressed) {
                        chatFragment.sendImage(compressed.getAbsolutePath());
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        // Title Bar
        initNavigationBar();
    }

    /**
     * Avatars go into the singleton rather than the Intent, so they apply to whatever reads
     * ChatUserInfo next.
     */
    public static void launch(Context context, String userAvatar, String chatId, String chatName, String serviceAvatar) {
        ChatUserInfo userInfo = ChatUserInfo.getInstance();
        userInfo.setUserAvatar(userAvatar);
        userInfo.setServiceAvatar(serviceAvatar);

        // Bundle
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHAT_ID", chatId);
        bundle.putString("KEY_CHAT_NAME", chatName);

        Intent intent = new Intent(context, CustomerChatActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded, whatever its request code.
        imagePicker.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment consumed the press and the activity stays open.
        if (chatFragment != null && chatFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    //================= 以下为 UI 事件 ===============

    public void selectPhoto() {
        imagePicker.openAlbum();
    }

    public void takePhoto() {
        imagePicker.openCamera();
    }
}
