/*
 * Shows one received voice message in the customer chat list. A red dot marks a message not yet
 * listened to. A tap stops any playback in progress and then acts on the message status: it plays
 * the local file, asks the user to wait while the download runs, or starts a new download. The
 * download runs in an AsyncTask, and when it finishes the view model scrolls the list to the
 * bottom. The VoicePlayer is fetched once and used by every row.
 */
package com.nortenix.chat.conversation.adapter.binder;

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
import com.nortenix.chat.conversation.ChatViewModel;
import com.nortenix.chat.customer.util.ChatMessageViews;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.widget.VoiceView;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收的语音消息（客户聊天）：红点标记未听过的语音，点击播放，未下载时先下载。
 */
public class ReceivedVoiceItemBinder extends ItemViewBinder<EMMessage, ReceivedVoiceItemBinder.ReceivedVoiceHolder> {
    private VoicePlayer voicePlayer;
    /**
     * May be null; downloadVoice checks for that before scrolling.
     */
    private ChatViewModel viewModel;

    public ReceivedVoiceItemBinder(ChatViewModel viewModel, Context context) {
        voicePlayer = VoicePlayer.getInstance(context);
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    protected ReceivedVoiceHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_received_voice, parent, false);
        return new ReceivedVoiceHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ReceivedVoiceHolder holder, @NonNull final EMMessage message) {
        ChatMessageViews.showMessageTime(getPosition(holder), holder.timeView, message, getAdapter());
        ChatMessageViews.loadAvatar(holder.avatarView);
        ChatMessageViews.bindVoiceLength(holder.spaceView, holder.voiceLengthView, message);
        // INVISIBLE rather than GONE, so the row keeps the same layout whether the message has
        // been heard or not.
        holder.redPointView.setVisibility(message.isListened() ? View.INVISIBLE : View.VISIBLE);
        holder.voiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is hidden on every tap, even when the file is not there yet. The SDK
                // listened flag is set only in playVoiceIfDownloaded, so after a rebind the dot
                // comes back for a message that did not play.
                if (holder.redPointView.getVisibility() == View.VISIBLE) {
                    holder.redPointView.setVisibility(View.INVISIBLE);
                }
                // Any voice that is playing is stopped first, so only one plays at a time.
                if (voicePlayer.isPlaying()) {
                    voicePlayer.stopPlayback();
                }
                // SUCCESS: the file is local; INPROGRESS: still downloading; FAIL: download again.
                if (message.status() == EMMessage.Status.SUCCESS) {
                    // Statuses other than SUCCESS, INPROGRESS and FAIL do nothing on a tap.
                    playVoiceIfDownloaded(message, holder.voiceView);
                } else if (message.status() == EMMessage.Status.INPROGRESS) {
                    ToastHelper.show(ResUtils.getResString(R.string.is_download_voice_click_later));
                } else if (message.status() == EMMessage.Status.FAIL) {
                    downloadVoice(message);
                }
            }
        });
    }

    /**
     * Nothing happens unless the local path names an existing regular file. If it does, the
     * message is marked listened in the SDK once, playback starts, and the animation runs until
     * the completion listener stops it.
     */
    private void playVoiceIfDownloaded(EMMessage message, final VoiceView voiceView) {
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        File voiceFile = new File(voiceBody.getLocalUrl());
        if (voiceFile.exists() && voiceFile.isFile()) {
            if (!message.isListened()) {
                EMClient.getInstance().chatManager().setVoiceMessageListened(message);
            }
            voicePlayer.playVoice(message, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceView.stopAnimation();
                }
            });
            voiceView.startAnimation();
        }
    }

    /**
     * 从服务器下载语音到本地
     */
    private void downloadVoice(final EMMessage message) {
        // downloadAttachment runs in doInBackground, off the main thread. onPostExecute runs on
        // the main thread, so scrollToBottom is called there.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                EMClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (viewModel != null) {
                    viewModel.scrollToBottom();
                }
            }
        }.execute();
    }

    /**
     * Looks up the row's seven views once, when the holder is created.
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
}
