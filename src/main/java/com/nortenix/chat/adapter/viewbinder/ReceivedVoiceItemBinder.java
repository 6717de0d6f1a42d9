/*
 * Binds a received voice message to a chat row and handles playback on tap. Binding shows the
 * timestamp and avatar, and a length label laid out by ChatViewBinder. A red dot shows while the
 * message has not been listened to. A tap hides the dot and stops whatever the player is playing.
 * It then acts on the message status: a successful message plays its local file, one still in
 * progress shows a toast, and a failed one is downloaded again on a background task. Playback
 * marks the message listened in the chat SDK and animates the VoiceView until the player reports
 * completion.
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
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation2.MessagePresenter;
import com.nortenix.chat.util.ChatViewBinder;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.widget.VoiceView;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.Message;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收到的语音消息
 */
public class ReceivedVoiceItemBinder extends ItemViewBinder<Message, ReceivedVoiceItemBinder.ReceivedVoiceHolder> {
    /**
     * Player obtained once in the constructor; every tap on any row bound by this binder checks
     * and stops it before acting.
     */
    private VoicePlayer voiceManager;
    /**
     * Used only to request a scroll to the bottom after a download finishes; downloadVoice checks
     * it for null.
     */
    private MessagePresenter presenter;


    @NonNull
    @Override
    protected ReceivedVoiceHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_received_voice, parent, false);
        return new ReceivedVoiceHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ReceivedVoiceHolder holder, @NonNull final Message message) {
        ChatViewBinder.showTimestamp(getPosition(holder), holder.timeView, message, getAdapter());
        ChatViewBinder.loadAvatar(holder.avatarView, message);
        ChatViewBinder.bindVoiceLength(holder.spaceView, holder.voiceLengthView, message);
        // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift once the
        // message counts as listened.
        holder.redPointView.setVisibility(message.isListened() ? View.INVISIBLE : View.VISIBLE);
        holder.voiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.redPointView.getVisibility() == View.VISIBLE) {
                    holder.redPointView.setVisibility(View.INVISIBLE);
                }
                if (voiceManager.isPlaying()) {
                    voiceManager.stopPlayback();
                }

                // A status other than SUCCESS, INPROGRESS or FAIL gets no further action beyond
                // hiding the dot and stopping playback.
                if (message.status() == Message.Status.SUCCESS) {
                    playVoiceIfDownloaded(message, holder.voiceView);
                } else if (message.status() == Message.Status.INPROGRESS) {
                    ToastHelper.show(ResUtils.getResString(R.string.is_download_voice_click_later));
                } else if (message.status() == Message.Status.FAIL) {
                    downloadVoice(message);
                }
            }
        });
    }

    /**
     * Plays only when the body's local path names an existing regular file; otherwise nothing
     * plays and the message is not marked listened. The message is marked listened first, and the
     * animation starts after playback has been requested.
     */
    private void playVoiceIfDownloaded(Message message, final VoiceView voiceView) {
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.body();
        String file = voiceBody.getLocalUrl();
        File voiceFile = new File(file);
        if (voiceFile.exists() && voiceFile.isFile()) {
            markListened(message);
            playVoice(message, voiceView);
            voiceView.startAnimation();
        }
    }

    private void playVoice(Message message, final VoiceView voiceView) {
        voiceManager.playVoice(message, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The completion callback is the only place the animation started in
                // playVoiceIfDownloaded is stopped.
                voiceView.stopAnimation();
            }
        });
    }

    /**
     * 从服务器下载语音到本地
     */
    private void downloadVoice(final Message message) {
        // downloadAttachment runs in doInBackground, off the main thread. onPostExecute runs on
        // the main thread, which is where the presenter is asked to scroll. The row itself is not
        // rebound here.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ChatClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (presenter != null) {
                    presenter.scrollToBottom();
                }
            }
        }.execute();
    }

    private void markListened(Message message) {
        // The SDK call is skipped for an already listened message, so replaying a voice does not
        // mark it again.
        if (!message.isListened()) {
            ChatClient.getInstance().chatManager().setMessageListened(message);
        }
    }


    /**
     * Looks up all seven views once per created row; the red dot, voice container and VoiceView
     * are the ones the tap handler changes.
     */
    static class ReceivedVoiceHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView timeView;
        public VoiceView voiceView;
        public Space spaceView;
        public TextView voiceLengthView;
        public ImageView redPointView;
        public LinearLayout voiceContainer;

        ReceivedVoiceHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.chat_time_tv);
            avatarView = view.findViewById(R.id.chat_portrait_img);
            voiceContainer = view.findViewById(R.id.chat_message_voice_ll);
            voiceLengthView = view.findViewById(R.id.chat_voice_length_tv);
            voiceView = view.findViewById(R.id.chat_message_voice_vv);
            redPointView = view.findViewById(R.id.chat_red_point_img);
            spaceView = view.findViewById(R.id.chat_space);
        }
    }

    /**
     * Both the player and the presenter are fixed for the life of the binder.
     */
    public ReceivedVoiceItemBinder(MessagePresenter presenter, Context context) {
        // 创建音乐播发管理器
        voiceManager = VoicePlayer.getInstance(context);
        this.presenter = presenter;
    }
}
