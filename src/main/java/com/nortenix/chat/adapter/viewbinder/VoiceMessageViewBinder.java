/*
 * Binds sent voice-message rows in the chat list. Each bind fills the timestamp, send status,
 * voice length and avatar through shared helpers. It then attaches a tap handler and a long-press
 * handler. A tap plays the local voice file or, if the file is missing, downloads the attachment
 * in the background and asks the presenter to scroll to the bottom. A long press asks the
 * presenter to resend a failed message. Playback goes through the one player fetched in the
 * constructor, and its completion callback stops the row's animation.
 */
package com.nortenix.chat.adapter.viewbinder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation2.MessagePresenter;
import com.nortenix.chat.util.ChatViewBinder;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.widget.VoiceView;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.Message;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

public class VoiceMessageViewBinder extends ItemViewBinder<Message, VoiceMessageViewBinder.VoiceMessageHolder> {
    
    ////用来播放语音
    private VoicePlayer voicePlayer;
    private MessagePresenter presenter;
    
    public VoiceMessageViewBinder(MessagePresenter presenter, Context context) {
        ////单例播放
        voicePlayer = VoicePlayer.getInstance(context);
        this.presenter = presenter;
    }

    @Override
    protected VoiceMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.service_item_rv_row_sent_voice, parent, false);
        return new VoiceMessageHolder(view);
    }
    
    @Override
    protected void onBindViewHolder(@NonNull final VoiceMessageHolder holder, @NonNull final Message message) {
        ////展示时间戳
        ChatViewBinder.showTimestamp(getPosition(holder), holder.timeView, message, getAdapter());
        ////消息发送状态
        ChatViewBinder.updateSendStatus(holder.statusImage, holder.progressBar, message);
        ////绑定语音长度
        ChatViewBinder.bindVoiceLength(holder.space, holder.voiceLengthView, message);
        ////加载当前用户头像
        ChatViewBinder.loadUserAvatar(holder.portraitImage);
        ////语音点击事件
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires every message routed to this binder to carry a voice body; any
                // other body type throws ClassCastException here.
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.body();
                String filePath = voiceBody.getLocalUrl();
                ////语音文件存在且是文件，播放语音
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    playVoiceMessage(message, holder.voiceView);
                    // The animation started here is stopped by the completion listener in
                    // playVoiceMessage.
                    holder.voiceView.startAnimation();
                } else {
                    ////先下载语音文件
                    downloadVoice(message);
                }
            }
        });
        ////长按重新发送消息
        holder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.status() == Message.Status.FAIL) {
                    presenter.requestResend(message);
                    // Consumed, so the click listener above does not also run on release.
                    return true;
                }
                
                // Any other status returns false, leaving the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * 如果语音文件不存在，那么先下载语音文件
     */
    private void downloadVoice(final Message message) {
        // downloadAttachment runs in doInBackground off the main thread; onPostExecute then runs
        // on the main thread, where UI work is allowed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ChatClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The presenter comes from the constructor and may be null, so the scroll is
                // skipped in that case.
                if (presenter != null) {
                    presenter.scrollToBottom();
                }
            }
        }.execute();
    }
    
    private void playVoiceMessage(Message message, final VoiceView voiceView) {
        voicePlayer.playVoice(message, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voiceView.stopAnimation();
            }
        });
    }

    /**
     * Holds the row's views, found once when the holder is created and reused on every bind.
     */
    static class VoiceMessageHolder extends RecyclerView.ViewHolder {
        ////消息状态
        public ImageView statusImage;
        ////消息进度
        public ProgressBar progressBar;
        ////时间戳
        public TextView timeView;
        ////语音播放布局
        public LinearLayout voiceLayout;
        ////语音长度
        public TextView voiceLengthView;
        ////语音播放处理
        public VoiceView voiceView;
        ////Space，处理语音不同长度
        public Space space;
        ////头像
        public ImageView portraitImage;

        VoiceMessageHolder(View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.chat_message_status_img);
            progressBar = itemView.findViewById(R.id.chat_message_pb);
            timeView = itemView.findViewById(R.id.chat_time_tv);
            voiceLayout = itemView.findViewById(R.id.chat_message_voice_ll);
            voiceLengthView = itemView.findViewById(R.id.chat_voice_length_tv);
            voiceView = itemView.findViewById(R.id.chat_message_voice_vv);
            space = itemView.findViewById(R.id.chat_space);
            portraitImage = itemView.findViewById(R.id.chat_portrait_img);
        }
    }
}
