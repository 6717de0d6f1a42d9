/*
 * Hosts the customer-service chat inside a ServiceChatFragment. launch stores the user's avatar in
 * ChatUserInfo and packs the chat name, a type and optional goods details (image URL, title,
 * price, link) into the intent. getBundleData reads them back, and init builds the fragment from
 * them. Sending pictures runs through imagePicker: selectPhoto and takePhoto open the gallery or
 * camera, and onActivityResult hands the result back to the picker, whose callback sends the image
 * through the fragment. Back presses go to the fragment first.
 */
package com.nortenix.chat.service.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenix.chat.R;
import com.nortenix.chat.fragment.ServiceChatFragment;
import com.nortenix.chat.util.ChatUserInfo;
import com.nortenix.core.util.ImagePicker;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ImageCompressor;
import com.nortenix.frame.widget.navbar.NavigationBar;

import java.io.File;

/**
 * 描述：用户 - 用户客服聊天界面
 */
public class ServiceChatActivity extends AppActivity {
    /**
     * Null until initListener creates it. selectPhoto, takePhoto and onActivityResult all
     * dereference it.
     */
    private ImagePicker imagePicker;
    private ServiceChatFragment chatFragment;

    private String chatName;
    private int type;
    private String imageUrl;
    private String title;
    private String price;
    private String url;

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.hao_wan_jia_ke_fu);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ServiceChatActivity.this.finish();
            }
        });
        builder.setDividerColor(ResUtils.getColor(R.color.color_F4F4F4));
        builder.build();

        // Runs after builder.build(), so the status bar change applies once the navigation bar
        // already exists.
        StatusBarUtil.setTransparent(this);
    }

    public static void launch(Context context, String myAvatar, String chatName) {
        // The short form sends type 0 and no goods details, so the fragment gets nulls for the
        // image URL, title, price and link.
        launch(context, myAvatar, chatName, 0, null, null, null, null);
    }

    /**
     * The avatar goes into the ChatUserInfo singleton, not the bundle.
     * ChatViewBinder.loadUserAvatar reads it from there and calls equals on it, so it must be
     * non-null.
     */
    public static void launch(Context context, String myAvatar, String chatName, int type, String goodsImageUrl, String title, String price, String url) {
        ChatUserInfo.getInstance().setAvatar(myAvatar);

        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHAT_NAME", chatName);
        bundle.putInt("KEY_TYPE", type);
        bundle.putString("KEY_IMAGE_URL", goodsImageUrl);
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_PRICE", price);
        bundle.putString("KEY_URL", url);
        Intent intent = new Intent(context, ServiceChatActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        chatName = bundle.getString("KEY_CHAT_NAME");
        // Bundle.getInt gives 0 when the key is missing, the same value the short launch passes.
        type = bundle.getInt("KEY_TYPE");
        imageUrl = bundle.getString("KEY_IMAGE_URL");
        title = bundle.getString("KEY_TITLE");
        price = bundle.getString("KEY_PRICE");
        url = bundle.getString("KEY_URL");
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_activity_service_chat;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // 初始化聊天 Fragment
        chatFragment = ServiceChatFragment.newInstance(chatName, type, imageUrl, title, price, url);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in chat_content_fl before adding the new one.
        fragmentTransaction.replace(R.id.chat_content_fl, chatFragment);
        // commit is asynchronous: the fragment is attached on a later pass of the main thread, not
        // before this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public void initListener() {
        // A picked image is compressed first, and only the compressed file's absolute path reaches
        // chatFragment.sendImage. If onSuccess is never called, nothing is sent from here.
        imagePicker = new ImagePicker(this, true, new ImagePicker.OnPickListener() {
            @Override
            public void onImagePicked(File imageFile, Uri uri) {
                ImageCompressor.getInstance(ServiceChatActivity.this).compress(imageFile, new ImageCompressor.SimpleCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        chatFragment.sendImage(file.getAbsolutePath());
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        initNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker gets the result after the base class has handled it. This is how the gallery
        // and camera results reach onImagePicked.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports it handled back (true), the activity stays open. Otherwise,
        // including before chatFragment exists, the normal back behaviour runs.
        if (chatFragment != null && chatFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void selectPhoto() {
        // Needs initListener to have run first, since imagePicker is created there.
        imagePicker.openGallery();
    }

    public void takePhoto() {
        imagePicker.openCamera();
    }
}
