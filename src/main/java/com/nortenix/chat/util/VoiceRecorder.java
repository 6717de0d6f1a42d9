/*
 * Records microphone audio to a new AMR file on each start, using one MediaRecorder at a time.
 * stop ends the recording and returns its length in seconds, or a status value when the file is
 * dropped. cancel throws the recording away. The recording flag and the file path stay readable in
 * between.
 */
package com.nortenix.chat.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具：用 MediaRecorder 把语音录到文件，结束时返回录音时长（秒）。
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private boolean recording = false;
    private long startTime;
    private String filePath;

    /**
     * Starts a new recording into a fresh AMR file under the app's external files directory
     * (internal files when external storage is absent). Throws when the recorder cannot start.
     */
    public void start(Context context) throws IOException {
        // getExternalFilesDir returns null when external storage is not available, and the
        // internal files directory is then used.
        File dir = context.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "voice");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        // Set before prepare, so a start that throws still leaves a path that cancel can delete.
        filePath = file.getAbsolutePath();

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(filePath);
        recorder.prepare();
        recorder.start();
        recording = true;
        startTime = System.currentTimeMillis();
    }

    /**
     * Ends the recording and returns its length in whole seconds. A recording under one second is
     * deleted and 0 is returned; one whose file is missing or empty (no sound could be taken, as
     * without the permission) is deleted and 401 is returned.
     */
    public int stop() {
        // Returns 0 without touching any file when start was never called, or when the recording
        // was already stopped or cancelled.
        if (recorder == null) {
            return 0;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured
        }
        recorder.release();
        recorder = null;

        // Truncated to whole seconds: 1999 ms gives 1, while 999 ms gives 0 and the file is
        // deleted. The length check comes before the empty-file check, so a short silent recording
        // returns 0 and not 401.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        File file = new File(filePath);
        if (seconds <= 0) {
            file.delete();
            return 0;
        }
        if (!file.isFile() || file.length() == 0) {
            file.delete();
            return 401;
        }
        return seconds;
    }

    /**
     * Stops and discards the current recording.
     */
    public void cancel() {
        // stop may throw when nothing has been captured yet, so the exception is caught and the
        // recorder is still released.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing recorded yet
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
        // filePath is kept after stop, so calling cancel after a finished recording also deletes
        // that file.
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getFilePath() {
        return filePath;
    }
}
