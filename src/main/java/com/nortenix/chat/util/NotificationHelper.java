/*
 * Vibrates and plays the default notification sound for incoming messages. There are two
 * overloads, for helpdesk Message and EMMessage, which differ only in their skip test: the first
 * asks ChatClient whether the message is silent, the second reads the "em_ignore_notification"
 * attribute. Both share a 1000 ms throttle through lastNotifyTime, skip everything in silent
 * ringer mode, and reuse one ringtone that is created lazily.
 */
package com.nortenix.chat.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.Message;

/**
 * 描述：消息提示工具类
 */
public class NotificationHelper {
    private Context context;
    private long lastNotifyTime;
    private Ringtone ringtone;
    private AudioManager audioManager;
    private Vibrator vibrator;
    /**
     * In Vibrator pattern form: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms. The -1
     * passed with it means no repeat.
     */
    private long[] vibratePattern = new long[] { 0, 180, 80, 120 };

    public NotificationHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 手机震动和声音提示
     */
    public void playNotification(Message message) {
        // A null message is not skipped and still gets sound and vibration.
        if (message != null &&
                ChatClient.getInstance().chatManager().isSilentMessage(message)) {
            return;
        }

        // Calls at t=0 and t=500 ms play once. A third call at t=1200 plays again.
        if (System.currentTimeMillis() - lastNotifyTime < 1000) {
            // received new messages within 1 second, skip play ringtone
            return;
        }

        try {
            // The time is recorded before the ringer check, so even a call that stays silent
            // starts a new 1000 ms quiet window.
            lastNotifyTime = System.currentTimeMillis();
            // ignore notification when the ringer is in silent mode
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }

            // Vibration happens before the ringtone is fetched, so it still occurs when no
            // ringtone is available. Vibrate-only ringer mode gets vibration as well.
            vibrator.vibrate(vibratePattern, -1);

            if (ringtone == null) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // A null result returns early and leaves ringtone null, so the next call tries
                // again.
                ringtone = RingtoneManager.getRingtone(context, notificationUri);
                if (ringtone == null) {
                    return;
                }
            }

            // A sound that is still playing is not restarted, but the phone still vibrates.
            if (!ringtone.isPlaying()) {
                String manufacturer = Build.MANUFACTURER;
                ringtone.play();
                // on samsung devices, stop the ringtone after 3s if it is still playing
                if (manufacturer != null && manufacturer.toLowerCase().contains("samsung")) {
                    // A separate thread sleeps 3000 ms so that the caller's thread is not blocked
                    // while waiting to stop the sound.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机震动和声音提示
     */
    public void playNotification(EMMessage message) {
        // Same flow as the overload above. Only the skip test differs: the EMMessage attribute
        // "em_ignore_notification", defaulting to false.
        if (message != null) {
            boolean isIgnored = message.getBooleanAttribute("em_ignore_notification", false);
            if (isIgnored) {
                return;
            }
        }

        if (System.currentTimeMillis() - lastNotifyTime < 1000) {
            // received new messages within 1 second, skip play ringtone
            return;
        }

        try {
            // Shares lastNotifyTime with the other overload, so alternating calls of either type
            // are throttled together.
            lastNotifyTime = System.currentTimeMillis();
            // ignore notification when the ringer is in silent mode
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }

            vibrator.vibrate(vibratePattern, -1);

            // Shares the same cached ringtone as the other overload.
            if (ringtone == null) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(context, notificationUri);
                if (ringtone == null) {
                    return;
                }
            }

            if (!ringtone.isPlaying()) {
                String manufacturer = Build.MANUFACTURER;
                ringtone.play();
                // on samsung devices, stop the ringtone after 3s if it is still playing
                if (manufacturer != null && manufacturer.toLowerCase().contains("samsung")) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
