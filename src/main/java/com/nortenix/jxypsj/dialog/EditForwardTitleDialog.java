/*
 * Input dialog for a forward title. show pre-fills the text field, confirm passes the field's
 * current text to TitleConfirmListener and closes, and cancel just closes. Back and taps outside
 * also cancel, because the builder enables both.
 */
package com.nortenix.jxypsj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.nortenix.core.dialog.CustomDialog;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeButton;
import com.nortenix.ui.shape.ShapeEditText;

/**
 * 输入转发标题
 */
public class EditForwardTitleDialog {
    private CustomDialog dialog;
    private ShapeButton confirmButton;
    private ShapeButton cancelButton;
    private ShapeEditText titleInput;

    private TitleConfirmListener listener;

    public EditForwardTitleDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context, R.layout.dialog_edit_forward_title);
        builder.setStyle(R.style.StyleBaseInputDialog);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setFadeAnimation();
        dialog = builder.build();
        bindButtons();
    }

    private void bindButtons() {
        titleInput = dialog.getView(R.id.title_edit);
        cancelButton = dialog.getView(R.id.cancel_btn);
        confirmButton = dialog.getView(R.id.confirm_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is passed exactly as typed, even when empty; nothing is trimmed or
                    // checked here.
                    listener.onConfirm(titleInput.getText().toString());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the same field that show fills and confirm reads.
     */
    public EditText getTitleInput() {
        return titleInput;
    }

    public void show(String title) {
        // Replaces any earlier text each time the dialog is shown.
        titleInput.setText(title);
        dialog.show();
    }

    public void setListener(TitleConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 事件监听类
     */
    public interface TitleConfirmListener {
        /**
         * 点击提交
         *
         * @param title 标题
         */
        void onConfirm(String title);
    }
}
