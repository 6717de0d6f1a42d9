package com.nortenix.frame.util;

import android.content.Context;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;

import java.util.List;

public class PermissionRequester {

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

        public void start() {
            new PermissionRequester(this);
        }
    }


    private PermissionRequester(PermissionBuilder builder) {
        this.builder = builder;

        b_2.b(builder.context)
                .b()
                .a(builder.permissions)
                .a(new a_2<List<String>>() {
                    @Override
                    public void a(List<String> data) {
                        if (PermissionRequester.this.builder.granted != null) {
                            PermissionRequester.this.builder.granted.onResult(data);
                        }
                    }
                })
                .b(new a_2<List<String>>() {
                    @Override
                    public void a(List<String> data) {
                        if (b_2.a(PermissionRequester.this.builder.context, data)) {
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
                .a(new d_2<List<String>>() {

                    @Override
                    public void a(Context context, List<String> data, e_2 executor) {
                        executor.j();
                    }
                })
                .start();
    }

    public static boolean hasPermission(Context context, String[]... permissions) {
        return b_2.a(context, permissions);
    }

    public static PermissionBuilder newBuilder() {
        return new PermissionBuilder();
    }

    public static void requestInstallPermission(Context context) {
        b_2.b(context)
                .b()
                .a()
                .a(412);
    }
}
