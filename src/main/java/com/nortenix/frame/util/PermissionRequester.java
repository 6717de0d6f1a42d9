/*
 * Wraps AndPermission's runtime permission request behind a fluent builder: the caller sets a
 * context, permissions and up to three callbacks, and start() issues the request at once. Granted
 * permissions go to the granted callback; denied ones go to the rationale callback when any of
 * them is permanently denied and to the denied callback otherwise. The library's rationale prompt
 * is skipped by continuing the request immediately. Static helpers check permissions and open the
 * app's permission settings screen.
 */
package com.nortenix.frame.util;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class PermissionRequester {

    /**
     * Kept so the anonymous callbacks can still reach the caller's callbacks and context after the
     * constructor returns.
     */
    private PermissionBuilder builder;

    public interface PermissionCallback {
        void onResult(List<String> permissions);
    }

    public static class PermissionBuilder {
        private Context context;
        private String[] permissions;
        private PermissionCallback granted;
        private PermissionCallback denied;
        private PermissionCallback rationale;

        public PermissionBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PermissionBuilder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionBuilder setGranted(PermissionCallback granted) {
            this.granted = granted;
            return this;
        }

        public PermissionBuilder setDenied(PermissionCallback denied) {
            this.denied = denied;
            return this;
        }

        public PermissionBuilder setRationale(PermissionCallback rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * Constructing the requester sends the request; no object is returned, so a request cannot
         * be held or cancelled here.
         */
        public void start() {
            new PermissionRequester(this);
        }
    }


    /**
     * The context and permissions must be set on the builder before start(), since they are passed
     * straight to AndPermission.
     */
    private PermissionRequester(PermissionBuilder builder) {
        this.builder = builder;

        AndPermission.with(builder.context)
                .runtime()
                .permission(builder.permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (PermissionRequester.this.builder.granted != null) {
                            PermissionRequester.this.builder.granted.onResult(data);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // When any denied permission can no longer be asked for, the caller gets
                        // the rationale callback instead of denied, typically to point the user at
                        // settings.
                        if (AndPermission.hasAlwaysDeniedPermission(PermissionRequester.this.builder.context, data)) {
                            if (PermissionRequester.this.builder.rationale != null) {
                                PermissionRequester.this.builder.rationale.onResult(data);
                            }
                        } else {
                            if (PermissionRequester.this.builder.denied != null) {
                                PermissionRequester.this.builder.denied.onResult(data);
                            }
                        }
                    }
                })
                .rationale(new Rationale<List<String>>() {

                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        // Continues the request right away, so no explanation is shown before the
                        // system prompt.
                        executor.execute();
                    }
                })
                .start();
    }

    /**
     * Each argument is a whole array of permissions, passed through unchanged.
     */
    public static boolean hasPermission(Context context, String[]... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static PermissionBuilder newBuilder() {
        return new PermissionBuilder();
    }

    public static void openPermissionSettings(Context context) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .start(412);
    }
}
