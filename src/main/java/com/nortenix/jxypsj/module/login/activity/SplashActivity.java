/*
 * Acts as the launch gate: the splash screen asks for storage and phone-state permissions, then
 * routes to the guide, main or login screen and closes itself. The granted, denied and rationale
 * callbacks all lead to the same routing, so a refusal does not stop entry.
 */
package com.nortenix.jxypsj.module.login.activity;

import android.Manifest;
import android.content.Intent;

import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.PermissionRequester;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import java.util.List;

/**
 * @Description: 闪屏页
 */
public class SplashActivity extends AppActivity {
    /**
     * 所需权限
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // 不是任务栈根且是被带到前台时，直接关闭
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here skips the permission check and the routing, so this instance starts
            // no second screen.
            finish();
            return;
        }
        checkPermissions();
    }

    private void startNextScreen() {
        // A first launch goes to the guide regardless of login state. Otherwise
        // AppPrefs.isLoggedIn picks main or login; for example, a later launch while logged in
        // opens MainActivity.
        if (AppPrefs.isFirstIn()) {
            intent = new Intent(this, GuideActivity.class);
        } else {
            intent = new Intent(this, AppPrefs.isLoggedIn() ? MainActivity.class : LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        // When the permissions are reported as held, no request is built and routing happens at
        // once.
        if (PermissionRequester.hasPermission(this, permissions)) {
            startNextScreen();
            return;
        }

        PermissionRequester.PermissionBuilder builder = PermissionRequester.newBuilder();
        builder.setContext(this);
        builder.setPermissions(permissions);

        builder.setGranted(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> permissions) {
                startNextScreen();
            }
        });

        builder.setDenied(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> permissions) {
                startNextScreen();
            }
        });

        builder.setRationale(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> permissions) {
                startNextScreen();
            }
        });
        builder.start();
    }
}
