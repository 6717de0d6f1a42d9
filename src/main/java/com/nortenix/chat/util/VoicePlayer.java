/*
 * A single MediaPlayer, shared across the process, plays the local file of a voice message body.
 * There are two overloads, for helpdesk Message and EMMessage. Starting a clip stops any clip
 * already playing. stopPlayback stops and resets the player, then calls the current completion
 * listener. A clip that ends on its own goes through stopPlayback too, and the listener is cleared
 * after that. Sound is routed to the speakerphone on the ring stream.
 */
package com.nortenix.chat.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.Message;

import java.io.IOException;

public class VoicePlayer {
    /**
     * Created lazily in getInstance. Later calls ignore their context argument.
     */
    private static VoicePlayer instance;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener completionListener;
    private String playingMessageId;

    private VoicePlayer(Context context) {
        // Only the application context's AudioManager is kept. The passed context itself is not
        // stored.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    public static VoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断语音是否正在播放
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playVoice(Message message, MediaPlayer.OnCompletionListener listener) {
        if (!(message.body() instanceof EMVoiceMessageBody)) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            // This runs before completionListener is replaced, so the previous clip's listener
            // hears onCompletion and can reset its row.
            stopPlayback();
        }

        message.messageId();
        completionListener = listener;
        try {
            // Must run before prepare, because MediaPlayer only accepts a stream type before it is
            // prepared.
            configureAudio();

            EMVoiceMessageBody emVoiceMessageBody = (EMVoiceMessageBody) message.body();
            // setDataSource needs the player idle. The stop and reset in stopPlayback return it
            // there after each clip, and the reset below after a clip that failed.
            mediaPlayer.setDataSource(emVoiceMessageBody.getLocalUrl());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // stopPlayback still sees completionListener here and calls it. Only after
                    // that are the listener and id cleared.
                    stopPlayback();

                    playingMessageId = null;
                    completionListener = null;
                }
            });
            // 开始播放
            mediaPlayer.start();
        } catch (IOException e) {
            // Only IOException is caught. On failure the new listener stays set, and the player
            // is reset to idle for the next clip.
            e.printStackTrace();
            mediaPlayer.reset();
        }
    }

    public void playVoice(EMMessage message, MediaPlayer.OnCompletionListener listener) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            // As in the other overload, the old clip's listener is told it finished before the new
            // listener takes over.
            stopPlayback();
        }

        message.getMsgId();
        completionListener = listener;
        try {
            configureAudio();

            EMVoiceMessageBody emVoiceMessageBody = (EMVoiceMessageBody) message.getBody();
            // Reuses the player, which the stop and reset in stopPlayback, or the reset after a
            // failure, have returned to idle.
            mediaPlayer.setDataSource(emVoiceMessageBody.getLocalUrl());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();

                    playingMessageId = null;
                    completionListener = null;
                }
            });
            // 开始播放
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
        }
    }

    private void configureAudio() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // The speakerphone stays on after playback ends. Nothing here turns it back off.
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
    }

    public void stopPlayback() {
        mediaPlayer.stop();
        // reset returns the player to idle, so the next setDataSource is accepted.
        mediaPlayer.reset();

        if (completionListener != null) {
            // The listener receives the shared player, which is already stopped and reset.
            completionListener.onCompletion(mediaPlayer);
        }
    }
}
