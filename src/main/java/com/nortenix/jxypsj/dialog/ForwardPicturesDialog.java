/*
 * Hint dialog about forwarding swipeable pictures. The close icon only dismisses it. The main
 * button calls AppPrefs.setRemindOn when the checkbox is ticked, launches the app named in
 * openWeChat and then dismisses.
 */
package com.nortenix.jxypsj.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nortenix.core.dialog.CustomDialog;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.ui.shape.ShapeButton;

/**
 * 转发左右滑动图片的提醒弹窗
 */
public class ForwardPicturesDialog {
    private Context context;
    private CustomDialog dialog;
    private ImageView closeView;
    private ShapeButton goToWeChatButton;
    private CheckBox remindCheckBox;

    public ForwardPicturesDialog(Context context) {
        this.context = context;
        CustomDialog.Builder builder = new CustomDialog.Builder(context, R.layout.dialog_forward_pictures_hint);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setFadeAnimation();
        this.dialog = builder.build();
        bindViews();
    }

    private void bindViews() {
        closeView = dialog.getView(R.id.forward_pictures_close_img);
        goToWeChatButton = dialog.getView(R.id.go_to_we_chat_btn);
        remindCheckBox = dialog.getView(R.id.remind_cb);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        goToWeChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written only when the box is checked; leaving it unchecked
                // changes nothing stored.
                if (remindCheckBox.isChecked()) {
                    AppPrefs.setRemindOn();
                }
                // 跳转微信
                openWeChat(context);
                // The dialog is dismissed after the launch call has returned.
                dialog.dismiss();
            }
        });
    }

    public void openWeChat(Context ctx) {
        Intent intent = new Intent();
        // Explicitly targets that package's launcher activity, opened as its main launcher entry.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets ctx be a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        ctx.startActivity(intent);
    }

    public void showDialog() {
        dialog.show();
    }
}
