/*
 * Decides whether a form is ready: it reports true through a ResultListener only when every
 * registered EditText holds non-blank trimmed text and every ValidationItem has called validate().
 * FormBuilder collects inputs, items and the listener, and build() wires a text watcher to each
 * input and the shared change callback to each item, then runs a first check. Inputs re-check only
 * when they flip between blank and non-blank, while items re-check on every validate() call. While
 * disabled, checks still run but report nothing.
 */
package com.nortenix.frame.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormValidator {
    private FormBuilder config;
    /**
     * Shared by every ValidationItem, so any one item's validate() re-evaluates the whole form,
     * not just that item.
     */
    private ChangeListener changeCallback = new ChangeListener() {
        @Override
        public void onChanged() {
            refreshState();
        }
    };
    private boolean enabled;
    private ResultListener listener;

    public interface ResultListener {
        void onResult(boolean result);
    }

    public static class ValidationItem {
        /**
         * Starts false and only validate() sets it, to true, so an item that never validates keeps
         * the form result false.
         */
        private boolean valid = false;
        private ChangeListener listener;

        public void validate() {
            this.valid = true;
            if (this.listener != null) {
                this.listener.onChanged();
            }
        }

        public void setListener(ChangeListener listener) {
            this.listener = listener;
        }
    }

    public static class FormBuilder {
        private List<EditText> inputs = new ArrayList<>();
        private List<ValidationItem> items = new ArrayList<>();
        private ResultListener listener;
        /**
         * No builder method changes this, so build() always enables the validator and so always
         * triggers an initial refreshState.
         */
        private boolean enabled = true;

        public FormBuilder addInput(EditText editText) {
            this.inputs.add(editText);
            return this;
        }

        public FormBuilder addItem(ValidationItem item) {
            this.items.add(item);
            return this;
        }

        public FormBuilder setListener(ResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener is set before setEnabled so that the initial check triggered by enabling
         * reaches it.
         */
        public FormValidator build() {
            FormValidator formValidator = new FormValidator(this);
            formValidator.setListener(this.listener);
            formValidator.setEnabled(this.enabled);
            return formValidator;
        }
    }

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * 绑定校验输入框文本变化事件
     */
    private void bindTextWatchers() {
        for (EditText input : this.config.inputs) {
            input.addTextChangedListener(new TextWatcher() {
                // Tracks blankness across one edit: typing "a" into an empty field gives true then
                // false and refreshes, while typing "b" after it gives false then false and does
                // not.
                private boolean previousEmpty, currentEmpty;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Trimming makes whitespace-only text count as blank, matching the check in
                    // refreshState.
                    String inputText = s.toString().trim();
                    previousEmpty = isBlank(inputText);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String afterString = s.toString().trim();
                    currentEmpty = isBlank(afterString);
                    if (previousEmpty != currentEmpty && listener != null) {
                        //如果为空状态未改变不进行回调
                        refreshState();
                    }
                }
            });
        }
    }

    /**
     * 绑定要校验的控件
     */
    private void bindValidationItems() {
        for (ValidationItem item : this.config.items) {
            item.setListener(changeCallback);
        }
    }

    private FormValidator(FormBuilder builderConf) {
        this.config = builderConf;
        bindTextWatchers();
        bindValidationItems();
    }

    /**
     * 刷新状态
     */
    private void refreshState() {
        // The first empty input ends the scan; with no inputs and no items at all, the reported
        // result is true.
        boolean isInputEmpty = false;
        for (EditText editText : this.config.inputs) {
            String inputText = editText.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) {
                isInputEmpty = true;
                break;
            }
        }

        boolean isItemValid = true;
        for (ValidationItem formItem : this.config.items) {
            if (!formItem.valid) {
                isItemValid = false;
                break;
            }
        }

        // When disabled or without a listener the computed result is dropped, not queued.
        if (this.listener != null && this.enabled) {
            this.listener.onResult(!isInputEmpty && isItemValid);
        }
    }

    private boolean isBlank(String s) {
        return TextUtils.isEmpty(s);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Disabling emits nothing, while enabling immediately reports the current state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            refreshState();
        }
    }

    public static FormBuilder newBuilder() {
        return new FormBuilder();
    }
}
