/*
 * Non-dimmed, non-cancelable dialog that shows an animated GIF spinner loaded with Glide.
 */
package com.nortenix.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.nortenix.frame.R;

/**
 * 加载框。
 */
public class LoadingDialog extends Dialog {

    private ImageView imageView;

    public LoadingDialog(Context context) {
        super(context, R.style.StyleNotDimBaseDialog);
        // Content is set here, before onCreate, so the findViewById in onCreate finds the loading
        // image.
        setContentView(R.layout.widget_dialog_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = findViewById(R.id.loading_img);

        RequestBuilder<GifDrawable> requestBuilder = Glide.with(getContext()).asGif();
        requestBuilder.load(R.drawable.ic_dialog_loading);
        requestBuilder.into(imageView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Reapplied on every start, so back press and outside taps never close it; callers must
        // dismiss it in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
    }
}
