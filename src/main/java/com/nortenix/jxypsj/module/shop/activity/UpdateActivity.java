/*
 * Shows an update notice for the AppUpdateInfo passed to launch, and on the update button asks for
 * storage permission, then downloads the package into the external cache directory. launch stores
 * the info under KEY_PARAMS_1 and getBundleData reads it back from the same key. A forced update,
 * or a missing info object, blocks both the back key and taps on the outer layout, so the page
 * cannot be left that way. A denied request shows a dialog that asks again, the rationale case
 * shows one that opens the permission settings, and coming back with request code 412 asks again.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.dialog.HintDialog;
import com.nortenix.frame.util.PermissionRequester;
import com.nortenix.frame.util.update.UpdateDownloader;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.AppUpdateInfo;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.List;

/**
 * 版本更新页
 */
public class UpdateActivity extends AppActivity {
    private LinearLayout updateLayout;
    private ShapeTextView contentTextView;
    private ShapeTextView updateButton;
    /**
     * Null when the extras lack KEY_PARAMS_1; the handlers check for null before use, and
     * downloadApk is only reached after the update button's check has passed.
     */
    private AppUpdateInfo updateInfo;

    private HintDialog storagePermissionDialog;
    private HintDialog settingsPermissionDialog;
    /**
     * Both storage permissions go into every request made from requestStoragePermissions.
     */
    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    /**
     * 跳转到当前页面
     *
     * @param context 上下文
     */
    public static void launch(Context context, AppUpdateInfo params) {
        Intent intent = new Intent(context, UpdateActivity.class);
        Bundle bundle = new Bundle();
        // AppUpdateInfo must be Serializable for putSerializable; getBundleData reads back the
        // same key.
        bundle.putSerializable("KEY_PARAMS_1", params);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Leaves updateInfo null if the key is absent, which init and the click handlers treat as
        // nothing to show.
        updateInfo = (AppUpdateInfo) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Done before the null check, so both dialogs exist even when updateInfo is missing.
        createPermissionDialogs();

        if (updateInfo == null) {
            return;
        }

        // 更新内容
        if (!TextUtils.isEmpty(updateInfo.content)) {
            // Empty content keeps the layout's own text; this needs initView to have found
            // contentTextView before init runs.
            contentTextView.setText(updateInfo.content);
        }
    }

    @Override
    public void initListener() {
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: only a non-forced update lets this tap close the
                // page.
                if (updateInfo == null || updateInfo.isForce) {
                    return;
                }
                finish();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateInfo == null) {
                    return;
                }
                // Each tap starts a new permission request; the download itself starts only from
                // the granted callback.
                requestStoragePermissions();
            }
        });
    }

    @Override
    public void initView() {
        updateLayout = findViewById(R.id.update_ll);
        contentTextView = findViewById(R.id.update_content_tv);
        updateButton = findViewById(R.id.update_tv);

        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is ignored here.
        if (requestCode == 412) {
            // 如果已经有读取write权限开始下载
            requestStoragePermissions();
        }
    }

    @Override
    public void onBackPressed() {
        if (updateInfo == null || updateInfo.isForce) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 创建权限弹窗
     *
     * @param resId    提示文字资源
     * @param btnResId 按钮文字资源
     * @return HintDialog
     */
    private HintDialog createPermissionDialog(int resId, int btnResId, View.OnClickListener listener) {
        // The message formats the storage permission name into resId, so each resId string must
        // take one format argument; tapping outside does not close the dialog.
        HintDialog.Builder builder = new HintDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.request_permission))
                .setMessage(getString(resId, getString(R.string.storage_permission)))
                .setLeftButton(getString(R.string.cancel), null)
                .setRightButton(getString(btnResId), listener);
        return builder.build();
    }

    /**
     * 创建权限弹窗
     */
    private void createPermissionDialogs() {
        // The allow button repeats the same request, so a second denial shows this dialog again.
        storagePermissionDialog = createPermissionDialog(R.string.function_need_permission, R.string.allow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermissions();
            }
        });

        // Shown for the rationale case; its button sends the user to the permission settings
        // instead of asking again.
        settingsPermissionDialog = createPermissionDialog(R.string.function_need_permission_to_system_set, R.string.setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequester.openPermissionSettings(UpdateActivity.this);
            }
        });
    }

    /**
     * 请求SD权限
     */
    private void requestStoragePermissions() {
        PermissionRequester.newBuilder().setContext(this)
                .setPermissions(storagePermissions)
                .setGranted(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onResult(List<String> grantedPermissions) {
                        // 拥有了权限，开始下载
                        showLoadingDialog();
                        // The loading dialog stays up until the downloader runs the Runnable given
                        // in downloadApk.
                        downloadApk();
                    }
                })
                .setDenied(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onResult(List<String> deniedPermissions) {
                        // 弹窗提示请求权限
                        storagePermissionDialog.show();
                    }
                })
                .setRationale(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onResult(List<String> deniedPermissions) {
                        // 弹窗提示请求权限
                        settingsPermissionDialog.show();
                    }
                })
                .start();
    }

    /**
     * 下载app
     */
    private void downloadApk() {
        // 地址
        StringBuilder fileName = new StringBuilder();
        // Every download goes under the app's external cache directory, with a name built from the
        // version.
        fileName.append(getExternalCacheDir().getAbsolutePath());
        fileName.append("/nortenix");
        // For example, version " 2.1 " gives <cache>/nortenix_v2.1.apk. An empty version gives
        // <cache>/nortenix.apk. The same version always maps to the same path.
        if (!TextUtils.isEmpty(updateInfo.version)) {
            // A version of only spaces passes the empty check and trims to nothing, giving
            // <cache>/nortenix_v.apk.
            fileName.append("_v" + updateInfo.version.trim());
        }
        fileName.append(".apk");
        // The downloader gets the application context, and hideLoadingDialog runs only when it
        // calls the Runnable.
        new UpdateDownloader(getApplicationContext(), updateInfo.url, fileName.toString())
                .download(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void applyEnterAnim() {
        // Zero for both animation resources makes the page open and close with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void applyExitAnim() {
        overridePendingTransition(0, 0);
    }
}
