/*
 * A chat input bar with a text field and send button, three tabs for voice, picture and camera,
 * and a press-and-hold voice button. Each tab click first asks for its permissions, and only when
 * they are granted does it update the voice tab icon and call the listener. Pressing the voice
 * text shows a hint, starts two wave lines driven by one looping animator, and starts recording
 * while holding a wake lock. Dragging above the button switches the hint to cancel. Releasing
 * there cancels the recording; releasing elsewhere stops it and passes the file path and result to
 * the listener.
 */
package com.nortenix.chat.widget;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortenix.chat.R;
import com.nortenix.chat.util.VoicePlayer;
import com.nortenix.chat.util.VoiceRecorder;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.dialog.HintDialog;
import com.nortenix.frame.util.PermissionRequester;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.List;

public class ChatInputMenu extends LinearLayout {

    /**
     * Created once in the constructor. It is started on ACTION_DOWN and stopped or cancelled on
     * release. getVoiceFilePath reads its path after stop.
     */
    protected VoiceRecorder voiceRecorder;  // 录音
    /**
     * Acquired in startVoiceRecording and released by finishVoiceRecording, cancelVoiceRecording,
     * or the start failure path. Each release is guarded by isHeld.
     */
    private PowerManager.WakeLock wakeLock;  // 录音时的锁屏
    // 录制语音相关参数
    private boolean voiceVisible = false;  // 语音的布局是否显示
    private WaveLineView waveLine_1;  // 声音波动画
    private WaveLineView waveLine_2;  // 声音波动画
    private ValueAnimator waveAnimator;  // 声音波动动画
    private ShapeTextView voiceText;
    private ShapeTextView voiceHintText;
    private FrameLayout voiceLayout;

    private EditText chatEdit;

    private ImageView voiceTabImg;  //tab-声音
    private ImageView pictureTabImg;  //tab-图片
    private ImageView cameraTabImg; //tab-相机
    private ImageView sendMessageImg;
    private OnChatInputMenuListener listener;

    // 权限申请
    private String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Built once in initViews and shown from the rationale callback in requestPermissions. Its
     * right button opens the system permission settings.
     */
    private HintDialog permissionDialog;

    public ChatInputMenu(Context context) {
        this(context, null);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before the two listener setups, because they dereference the views it
     * looks up.
     */
    public ChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "service:wake_lock_tag");
        voiceRecorder = new VoiceRecorder();

        initViews();
        initClickListeners();
        initVoiceTouchListener();
    }

    public EditText getChatEdit() {
        return chatEdit;
    }

    public FrameLayout getChatVoiceFl() {
        return voiceLayout;
    }

    public void setOnChatInputMenuListener(OnChatInputMenuListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // attachToRoot is true, so root is this layout and the found views become its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.service_widget_chat_input_menu, this, true);
        chatEdit = root.findViewById(R.id.chat_input_edit);
        sendMessageImg = root.findViewById(R.id.chat_send_message_img);

        voiceTabImg = root.findViewById(R.id.chat_tab_voice_img);
        pictureTabImg = root.findViewById(R.id.chat_tab_picture_img);
        cameraTabImg = root.findViewById(R.id.chat_tab_camera_img);
        voiceLayout = root.findViewById(R.id.chat_voice_fl);
        voiceHintText = root.findViewById(R.id.chat_voice_hint_tv);
        voiceText = root.findViewById(R.id.chat_voice_tv);

        waveLine_1 = root.findViewById(R.id.chat_wlv_1);
        waveLine_2 = root.findViewById(R.id.chat_wlv_2);

        // Tapping outside does not dismiss the dialog. The cancel button has a null listener, so
        // it does nothing beyond what HintDialog does by default.
        HintDialog.Builder builder = new HintDialog.Builder(getContext());
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle(ResUtils.getResString(R.string.request_permission));
        builder.setMessage(ResUtils.getResString(R.string.to_system_set_open_permission));
        builder.setLeftButton(ResUtils.getResString(R.string.cancel), null);
        builder.setRightButton(ResUtils.getResString(R.string.setting), new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequester.openPermissionSettings(getContext());
            }
        });
        permissionDialog = builder.build();

        initWaveAnimator();
    }

    private void initWaveAnimator() {
        // One full sine period, 0 to 2π, runs every 2000 ms and restarts forever. The linear
        // interpolator makes the phase advance at a steady rate.
        waveAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                waveLine_1.setVariate(value);
                // The second wave's phase is 10 radians behind the first, so the two lines are
                // never drawn in step.
                waveLine_2.setVariate(value - 10);
            }
        });
        waveAnimator.setDuration(2000);
        waveAnimator.setRepeatMode(ValueAnimator.RESTART);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
    }

    private void initClickListeners() {
        sendMessageImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only checks the raw text. Whitespace-only text passes here but is dropped
                // by the trim in sendText.
                if (!TextUtils.isEmpty(chatEdit.getText().toString())) {
                    sendText();
                }
            }
        });

        voiceTabImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(recordPermissions, new Runnable() {
                    @Override
                    public void run() {
                        // The icon is chosen from the state before the listener is called. It
                        // turns gray when voiceLayout is anything but GONE, and orange when it is
                        // GONE.
                        voiceTabImg.setImageResource(isVoiceVisible() ? R.drawable.service_ic_tab_voice_gray
                                : R.drawable.service_ic_tab_voice_orange);
                        if (listener != null) listener.onVoiceTabClick();
                    }
                });
            }
        });

        pictureTabImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(storagePermissions, new Runnable() {
                    @Override
                    public void run() {
                        // Picture and camera both hide the voice layout and reset the voice icon
                        // to gray before notifying the listener.
                        hideVoiceLayout();
                        voiceTabImg.setImageResource(R.drawable.service_ic_tab_voice_gray);
                        if (listener != null) listener.onPictureClick();
                    }
                });
            }
        });
        cameraTabImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(cameraPermissions, new Runnable() {
                    @Override
                    public void run() {
                        hideVoiceLayout();
                        voiceTabImg.setImageResource(R.drawable.service_ic_tab_voice_gray);
                        if (listener != null) listener.onCameraClick();
                    }
                });
            }
        });
    }

    private void initVoiceTouchListener() {
        voiceText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so a second finger's pointer action, with its index
                // bits, falls to default and cancels the recording.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The hint and waves start before recording. If startVoiceRecording
                        // returns early because storage is not mounted, they stay on screen until
                        // release.
                        showMoveUpHint();
                        startWaveAnimation();

                        // startVoiceRecording catches its own failures, so this catch only covers
                        // the VoicePlayer calls and setPressed.
                        try {
                            VoicePlayer player = VoicePlayer.getInstance(getContext());
                            if (player.isPlaying()) player.stopPlayback();  // 停止播放语音
                            v.setPressed(true);
                            startVoiceRecording();
                        } catch (Exception e) {
                            v.setPressed(false);
                        }
                        // Returning true on DOWN is what lets this listener receive the following
                        // MOVE and UP events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // y is measured from the view's top, so a negative value means the finger
                        // is above the button. For example, y = -5 shows the release-to-cancel
                        // hint, and y = 20 shows the move-up hint again.
                        if (event.getY() < 0) showReleaseHint();
                        else showMoveUpHint();

                        return true;
                    case MotionEvent.ACTION_UP:
                        voiceHintText.setVisibility(INVISIBLE);
                        stopWaveAnimation();

                        v.setPressed(false);
                        // On release, the same above-the-top test decides between cancelling and
                        // finishing.
                        if (event.getY() < 0) {
                            cancelVoiceRecording();
                        } else {
                            try {
                                // finishVoiceRecording releases the wake lock before stopping. A
                                // positive length other than 401 (no permission) is passed to the
                                // listener with the file path; any other result shows a toast.
                                int length = finishVoiceRecording();
                                if (length > 0 && length != 401) {
                                    if (listener != null) listener.onSendVoice(getVoiceFilePath(), length);  // 发送录音
                                } else if (length == 401) {  // 没有录音权限
                                    ToastHelper.show(ResUtils.getResString(R.string.recording_without_permission));
                                } else {
                                    ToastHelper.show(ResUtils.getResString(R.string.the_recording_time_is_too_short));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.show(ResUtils.getResString(R.string.send_failure_please));
                            }
                        }
                        return true;
                    // Any other action, including ACTION_CANCEL, discards the recording, takes
                    // down the hint and the waves as UP does, and returns false.
                    default:
                        voiceHintText.setVisibility(INVISIBLE);
                        stopWaveAnimation();
                        v.setPressed(false);
                        cancelVoiceRecording();
                        return false;
                }
            }
        });
    }

    /**
     * The text is trimmed and sent only when non-empty and a listener is set. The field is cleared
     * only after a send, so with no listener the text stays.
     */
    private void sendText() {
        String content = chatEdit.getText().toString().trim();
        if (listener != null && !TextUtils.isEmpty(content)) {
            listener.onSendText(content);
            chatEdit.setText("");
        }
    }

    /**
     * 是否显示语音布局
     */
    public boolean isVoiceVisible() {
        // Any visibility other than GONE counts as visible, including INVISIBLE.
        voiceVisible = voiceLayout.getVisibility() != View.GONE;
        return voiceVisible;
    }

    public void showReleaseHint() {
        // Only an INVISIBLE hint is made VISIBLE; a GONE hint stays GONE but still gets its text.
        // The same holds in showMoveUpHint.
        if (voiceHintText.getVisibility() == INVISIBLE) voiceHintText.setVisibility(VISIBLE);
        voiceHintText.setText(ResUtils.getResString(R.string.release_to_cancel));
    }

    public void showMoveUpHint() {
        if (voiceHintText.getVisibility() == INVISIBLE) voiceHintText.setVisibility(VISIBLE);
        voiceHintText.setText(ResUtils.getResString(R.string.move_up_to_cancel));
    }

    private void startWaveAnimation() {
        waveLine_1.setVisibility(VISIBLE);
        waveLine_2.setVisibility(VISIBLE);
        waveAnimator.start();
    }

    private void stopWaveAnimation() {
        waveLine_1.setVisibility(INVISIBLE);
        waveLine_2.setVisibility(INVISIBLE);
        // Cancelling leaves each wave at its last phase. The lines are hidden, so that phase is
        // not seen until the next start.
        waveAnimator.cancel();
    }

    /**
     * 点击开始录制语音按钮
     */
    public void startVoiceRecording() {
        // Without mounted external storage, this shows a toast and returns before taking the wake
        // lock or starting the recorder.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastHelper.show(ResUtils.getResString(R.string.send_voice_need_sdcard_support));
            return;
        }
        try {
            // The wake lock is taken before the recorder starts, so if start throws, the catch
            // releases the lock and cancels the recorder, leaving nothing held.
            wakeLock.acquire();
            showMoveUpHint();
            voiceRecorder.start(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld()) wakeLock.release();
            if (voiceRecorder != null) voiceRecorder.cancel();
            ToastHelper.show(ResUtils.getResString(R.string.recoding_fail));
        }
    }

    /**
     * 录音完毕
     *
     * @return 录音结果
     */
    public int finishVoiceRecording() {
        // The lock is released before the recorder stops, even if stop then throws. The touch
        // handler reads the returned value.
        if (wakeLock.isHeld()) wakeLock.release();
        return voiceRecorder.stop();
    }

    /**
     * 取消录音
     */
    public void cancelVoiceRecording() {
        if (wakeLock.isHeld()) wakeLock.release();
        try {
            // The recorder is cancelled only while it is recording. Exceptions are logged and
            // swallowed, so the UI teardown in the touch handler still finishes.
            if (voiceRecorder.isRecording()) voiceRecorder.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏语音布局
     */
    public void hideVoiceLayout() {
        // This only acts on a VISIBLE layout. An INVISIBLE layout is left as it is, and
        // voiceVisible is not touched.
        if (voiceLayout.getVisibility() == VISIBLE) {
            voiceLayout.setVisibility(GONE);
            voiceVisible = false;
        }
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getFilePath();
    }

    // 申请权限
    private void requestPermissions(String[] permission, final Runnable runnable) {
        // On grant, the given action runs. On denial, nothing happens. When a rationale is needed,
        // the settings dialog is shown and the action does not run.
        PermissionRequester.PermissionBuilder builder = PermissionRequester.newBuilder();
        builder.setContext(getContext());
        builder.setPermissions(permission);
        builder.setGranted(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> data) {
                if (runnable != null) runnable.run();
            }
        });
        builder.setDenied(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> data) {
            }
        });
        builder.setRationale(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> data) {
                permissionDialog.show();
            }
        });
        builder.start();
    }

    /**
     * The three click callbacks fire only after their permissions are granted. onSendVoice gets
     * the stop result as time, and onSendText gets trimmed, non-empty text.
     */
    public interface OnChatInputMenuListener {

        /**
         * 语音按钮点击
         */
        void onVoiceTabClick();

        /**
         * 点击图片
         */
        void onPictureClick();

        /**
         * 点击拍摄
         */
        void onCameraClick();

        /**
         * 发送语音
         *
         * @param filePath 发送文件路径
         * @param time     语音时长
         */
        void onSendVoice(String filePath, int time);

        /**
         * 发送文本
         *
         * @param text 文本内容
         */
        void onSendText(String text);
    }
}
