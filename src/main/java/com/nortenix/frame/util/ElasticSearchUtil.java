/*
 * Delays searches on text typed into an EditText before passing them to a SearchListener. Each
 * text change cancels the pending search message and posts a new one after the delay, so only the
 * last edit within the delay reaches onSearch. Clearing the field reports an empty keyword at
 * once. The owner's lifecycle is observed so that pending messages are dropped on destroy.
 */
package com.nortenix.frame.util;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * @description 弹性搜索（输入框输入后延迟一段时间后触发）
 */
public class ElasticSearchUtil implements LifecycleObserver
{
    /**
     * 搜索监听
     */
    public interface SearchListener
    {
        /**
         * 搜索
         * @param keyword 搜索关键字
         */
        void onSearch(String keyword);
    }

    private EditText editText;

    /**
     * The Handler is bound to the looper of the thread that creates this object, so onSearch runs
     * on that thread. Each message carries the keyword in obj.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (listener != null) {
                listener.onSearch((String) msg.obj);
            }
            return false;
        }
    });

    private SearchListener listener;

    /** 延迟时长 默认无延迟 */
    private int delayMillis;

    public ElasticSearchUtil(Lifecycle lifecycle, EditText editText)
    {
        this(lifecycle, editText, 0);
    }

    public ElasticSearchUtil(Lifecycle lifecycle, EditText editText, int delayMillis)
    {
        // A null lifecycle or EditText leaves the object inert: no watcher is attached and no
        // search ever fires.
        if (lifecycle == null) {
            return;
        }
        if (editText == null) {
            return;
        }

        lifecycle.addObserver(this);

        this.editText = editText;
        this.delayMillis = delayMillis;
        // A negative delay is clamped to 0, which posts the search without waiting.
        if (this.delayMillis <= 0) {
            this.delayMillis = 0;
        }

        setupTextWatcher();
    }

    private void setupTextWatcher()
    {
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String content = s.toString();
                // For example, with a 500 ms delay, typing "a" and then "b" 200 ms later cancels
                // the search for "a", and only "ab" is searched, at 700 ms.
                handler.removeMessages(1);
                if (TextUtils.isEmpty(content))
                {
                    if (listener != null) {
                        listener.onSearch("");
                    }
                    return;
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = content;
                handler.sendMessageDelayed(msg, delayMillis);
            }

            @Override
            public void afterTextChanged(Editable s)
            { }
        });
    }

    public void setListener(SearchListener listener)
    {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy()
    {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
