/*
 * Binds a sent voice message to a chat row. It shows the time, send status, voice length and
 * portrait through ChatMessageViews, then wires the voice bubble. A tap plays the local file
 * through the shared VoicePlayer and animates the VoiceView until playback completes. If the file
 * is missing, the tap starts a background download and then asks the view model to scroll to the
 * bottom; the new file is not played until the next tap. A long press on a failed message asks the
 * view model to resend it.
 */
package com.nortenix.chat.ui.adapter.sent;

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

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation.ChatViewModel;
import com.nortenix.chat.customer.util.ChatMessageViews;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.widget.VoiceView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

public class SentVoiceViewBinder extends ItemViewBinder<EMMessage, SentVoiceViewBinder.SentVoiceViewHolder> {

    private VoicePlayer voicePlayer;
    private ChatViewModel presenter;

    public SentVoiceViewBinder(ChatViewModel presenter, Context context) {
        // The same VoicePlayer instance is stopped by ChatFragment when its view is destroyed, so
        // playback started here ends with the screen.
        voicePlayer = VoicePlayer.getInstance(context);
        this.presenter = presenter;
    }

    @Override
    protected SentVoiceViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                     ViewGroup parent) {
        View root = inflater.inflate(R.layout.service_item_rv_row_sent_voice, parent, false);
        return new SentVoiceViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(SentVoiceViewHolder holder, EMMessage message) {
        ChatMessageViews.showMessageTime(getPosition(holder), holder.timeText, message, getAdapter());
        ChatMessageViews.updateSendStatus(holder.statusImage, holder.progressBar, message);
        ChatMessageViews.bindVoiceLength(holder.spacer, holder.voiceLengthText, message);
        ChatMessageViews.loadPortrait(holder.portraitImage);

        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The body and local path are read at click time rather than at bind time, so a
                // download that finished after binding is picked up by the next tap.
                EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
                String path = body.getLocalUrl();
                File file = new File(path);
                // A missing path or one that names a directory falls through to the download
                // branch instead of playing.
                if (file.exists() && file.isFile()) {
                    // Playback is requested first and the animation started right after; only the
                    // completion callback in playVoice stops the animation again.
                    playVoice(message, holder.voiceView);
                    holder.voiceView.startAnimation();
                } else {
                    // 下载语音文件
                    downloadVoice(message);
                }
            }
        });
        // 失败重发
        holder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only a failed message can be resent, and that long press is consumed so no click
                // follows. For any other status the long press does nothing.
                if (message.status() == EMMessage.Status.FAIL) {
                    presenter.resendMessage(message);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 下载语音文件
     */
    private void downloadVoice(final EMMessage message) {
        // The attachment download runs in doInBackground, off the main thread, and onPostExecute
        // runs back on the main thread once it returns.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                EMClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The presenter comes straight from the constructor argument and is not checked
                // there, so it is guarded before use.
                if (presenter != null) {
                    presenter.scrollToBottom();
                }
            }
        }.execute();
    }

    /**
     * The completion listener keeps the VoiceView passed at tap time, and stops that view's
     * animation when the player reports completion.
     */
    private void playVoice(final EMMessage message, final VoiceView voiceView) {
        voicePlayer.playVoice(message, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voiceView.stopAnimation();
            }
        });
    }

    /**
     * Caches the row's views, including the clickable voice bubble, its animated VoiceView and the
     * spacer used for the length display.
     */
    static class SentVoiceViewHolder extends RecyclerView.ViewHolder {

        public ImageView statusImage;
        public ProgressBar progressBar;
        public TextView timeText;
        public LinearLayout voiceLayout;
        public TextView voiceLengthText;
        public VoiceView voiceView;
        public Space spacer;
        public ImageView portraitImage;

        SentVoiceViewHolder(View view) {
            super(view);
            statusImage = view.findViewById(R.id.chat_message_status_img);
            progressBar = view.findViewById(R.id.chat_message_pb);
            timeText = view.findViewById(R.id.chat_time_tv);
            voiceLayout = view.findViewById(R.id.chat_message_voice_ll);
            voiceLengthText = view.findViewById(R.id.chat_voice_length_tv);
            voiceView = view.findViewById(R.id.chat_message_voice_vv);
            spacer = view.findViewById(R.id.chat_space);
            portraitImage = view.findViewById(R.id.chat_portrait_img);
        }
    }
}
