package com.nortenix.frame.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenix.core.dialog.CustomDialog;
import com.nortenix.frame.R;
import com.nortenix.ui.shape.ShapeButton;

/**
 * Alert dialog with two buttons or one, configured through its Builder. The constructor turns the
 * builder's cancel flags into a CustomDialog built from the hint layout. bindViews then looks up
 * the views, fills or hides the title and message, sets button labels, and wires every button to
 * run its listener and then dismiss. Text is copied into the views once, at construction.
 * Listeners are read from the builder at click time, so changing a listener on the builder after
 * build still takes effect.
 */
public class HintDialog {

    /**
     * Kept after construction because the click handlers read the listeners from it.
     */
    private Builder builder;
    private CustomDialog dialog;

    private TextView titleView;
    private TextView messageView;
    private ShapeButton leftButton;
    private ShapeButton rightButton;
    private ShapeButton singleButton;
    private LinearLayout buttonsLayout;

    private HintDialog(Builder builder) {
        this.builder = builder;

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(builder.context, R.layout.widget_dialog_hint);
        customBuilder.setCancelable(builder.cancelable);
        customBuilder.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        customBuilder.setFadeAnimation();
        // The dialog must exist before bindViews, since every view lookup goes through it.
        dialog = customBuilder.build();

        bindViews();
    }

    private void bindViews() {
        buttonsLayout = dialog.getView(R.id.hint_dialog_left_right_ll);
        titleView = dialog.getView(R.id.hint_dialog_title_tv);
        messageView = dialog.getView(R.id.hint_dialog_message_tv);
        leftButton = dialog.getView(R.id.hint_dialog_left_btn);
        rightButton = dialog.getView(R.id.hint_dialog_right_btn);
        singleButton = dialog.getView(R.id.hint_dialog_btn);

        setTextOrHide(titleView, builder.title);
        setTextOrHide(messageView, builder.message);

        // A null or empty label leaves the text the layout gives the button.
        if (!TextUtils.isEmpty(builder.leftText)) {
            leftButton.setText(builder.leftText);
        }
        if (!TextUtils.isEmpty(builder.rightText)) {
            rightButton.setText(builder.rightText);
        }
        // A non-empty single label switches to one-button mode: the left/right row is hidden and
        // the single button shown. The left and right buttons keep their listeners but can't be
        // seen.
        if(!TextUtils.isEmpty(builder.singleText)){
            singleButton.setText(builder.singleText);
            buttonsLayout.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.leftListener != null) {
                    builder.leftListener.onClick(v);
                }
                // The listener runs before the dismiss, so it sees the dialog still on screen.
                // With no listener, the click only closes the dialog.
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.rightListener != null) {
                    builder.rightListener.onClick(v);
                }
                dismiss();
            }
        });

        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.singleListener != null) {
                    builder.singleListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * Null and empty text both hide the view with GONE, so it takes no space. Otherwise the view
     * is made visible explicitly, which also shows a view the layout had hidden.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        private String singleText;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;
        private View.OnClickListener singleListener;
        /**
         * Both flags default to true; setCanceledOnTouchOutside changes the second.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示信息。
         *
         * @param message 提示信息
         * @return {@link Builder} 构建者
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置标题。
         *
         * @param title 标题
         * @return {@link Builder} 构建者
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置左键。
         *
         * @param leftText     左键Text
         * @param listener     左键监听器
         * @return {@link Builder} 构建者
         */
        public Builder setLeftButton(String leftText,
                                     View.OnClickListener listener) {
            this.leftText = leftText;
            this.leftListener = listener;
            return this;
        }

        /**
         * 设置右键。
         *
         * @param rightText     右键Text
         * @param listener     右键监听器
         * @return {@link Builder} 构建者
         */
        public Builder setRightButton(String rightText,
                                     View.OnClickListener listener) {
            this.rightText = rightText;
            this.rightListener = listener;
            return this;
        }

        /**
         * 设置触摸屏外是否消失。
         *
         * @param cancel 是否
         * @return {@link Builder} 构建者
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * 构建 HintDialog。
         *
         * @return {@link HintDialog}
         */
        public HintDialog build() {
            // Each call makes a new dialog from the builder's current values. The builder is
            // shared by every dialog built from it, so later listener changes reach all of them.
            return new HintDialog(this);
        }
    }
}
