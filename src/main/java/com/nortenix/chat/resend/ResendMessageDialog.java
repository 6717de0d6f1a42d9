/*
 * Wraps one HintDialog, built in the constructor with a fixed title, message, cancel button and
 * resend button. Each showResendDialog call stores the action the resend button will run and shows
 * the dialog, so the most recent call's action wins. A null action is stored but the dialog is not
 * shown.
 */
package com.nortenix.chat.resend;

import android.content.Context;
import android.view.View;

import com.nortenix.chat.R;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.dialog.HintDialog;

/**
 * <p> description：重发消息对话框
 */
public class ResendMessageDialog {
    
    private Runnable resendAction;
    
    private HintDialog dialog;
    
    public ResendMessageDialog(Context context) {
        HintDialog.Builder builder = new HintDialog.Builder(context);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle(ResUtils.getResString(R.string.resend_message));
        builder.setMessage(ResUtils.getResString(R.string.confirm_resend_message));
        builder.setLeftButton(ResUtils.getResString(R.string.cancel), null);
        builder.setRightButton(ResUtils.getResString(R.string.resend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the action run is the one from the latest
                // show call.
                if (resendAction != null) {
                    resendAction.run();
                }
            }
        });
        dialog = builder.build();
    }

    public void showResendDialog(Runnable resendAction) {
        this.resendAction = resendAction;
        if (this.resendAction != null) {
            dialog.show();
        }
    }
}
