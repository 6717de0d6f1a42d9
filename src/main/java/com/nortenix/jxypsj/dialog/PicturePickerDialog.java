/*
 * Builds a two-entry choice list (take photo, local picture) and a hint dialog pointing to the
 * system settings. requestPermissions asks for camera and storage permissions through
 * PermissionRequester. On grant the list is shown, on denial nothing happens, and when a rationale
 * is reported the settings hint is shown. Selecting position 0 calls onTakePhoto on the
 * PickerListener; any other position calls onPickLocal.
 */
package com.nortenix.jxypsj.dialog;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.dialog.HintDialog;
import com.nortenix.frame.util.PermissionRequester;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.selection.text.StringSelectionDialog;

import java.util.ArrayList;
import java.util.List;

public class PicturePickerDialog {
    private Context context;
    /**
     * 列表弹窗
     */
    private StringSelectionDialog listDialog;
    /**
     * 条目列表
     */
    private List<String> items = new ArrayList<>();
    /**
     * 权限弹窗
     */
    private HintDialog permissionDialog;
    /**
     * 拍照的监听
     */
    private PickerListener listener;
    /**
     * 权限
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public PicturePickerDialog(Context context) {
        this.context = context;
        initItems();
        initPermissionDialog();
    }

    /**
     * 添加条目
     */
    private void initItems() {
        // Order matters: the select listener maps position 0 to taking a photo, so this entry must
        // stay first.
        items.add(ResUtils.getResString(R.string.take_photo));
        items.add(ResUtils.getResString(R.string.local_picture));

        listDialog = new StringSelectionDialog(context);
        listDialog.setItems(items);
        listDialog.setOnStringSelectListener(new StringSelectionDialog.OnStringSelectListener() {
            @Override
            public void onStringSelected(int position, String item) {
                // A selection made before setListener has been called is ignored.
                if (listener == null) {
                    return;
                }
                // 第一项为拍照，其余为本地图片
                if (position == 0) {
                    listener.onTakePhoto();
                } else {
                    listener.onPickLocal();
                }
            }
        });
    }


    private void initPermissionDialog() {
        HintDialog.Builder builder = new HintDialog.Builder(context);
        builder.setTitle(ResUtils.getResString(R.string.request_permission));
        builder.setMessage(ResUtils.getFormattedString(R.string.function_need_permission_to_system_set, ResUtils.getResString(R.string.camera_storage_permission)));
        builder.setRightButton(ResUtils.getResString(R.string.setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统设置
                PermissionRequester.openPermissionSettings(context);
            }
        });
        // Built once in the constructor and reused by every requestPermissions call.
        permissionDialog = builder.build();
    }


    /**
     * 取消弹窗
     */
    public void dismissListDialog() {
        // ImagePicker calls this once a picture result arrives.
        listDialog.dismiss();
    }

    /**
     * 拍照监听
     */
    public void setListener(PickerListener listener) {
        this.listener = listener;
    }


    /**
     * 请求权限
     */
    public void requestPermissions() {
        // A new request is built on every call, so each call shows the list again once access is
        // granted.
        PermissionRequester.PermissionBuilder builder = PermissionRequester.newBuilder();
        builder.setContext(context);
        builder.setPermissions(permissions);
        // 权限通过
        builder.setGranted(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> grantedList) {
                listDialog.show();
            }
        });
        // 权限拒绝
        builder.setDenied(new PermissionRequester.PermissionCallback() {
            // Denial is silent: neither dialog is shown.
            @Override
            public void onResult(List<String> deniedList) {
            }
        });
        // 显示去设置的提示
        builder.setRationale(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> rationaleList) {
                // Shows the hint whose button opens the system permission settings.
                permissionDialog.show();
            }
        });
        // 开始请求
        builder.start();
    }

    /**
     * 事件监听类
     */
    public interface PickerListener {
        /**
         * 拍照
         */
        void onTakePhoto();

        /**
         * 本地图片
         */
        void onPickLocal();
    }
}
