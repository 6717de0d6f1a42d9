/*
 * Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (GSYVideoPlayer, a video
 * player library). No video is decoded here: the view takes the URL and shows a plain cover with
 * a title, a back button and the bottom progress bars; starting playback records the URL in the
 * log. Only the members PlayVideoActivity calls are here.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A player view: the cover fills it, the title and the back button sit at the top, the seek bar
 * and the thin progress bar at the bottom.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private static final String TAG = "GSYVideoPlayer";

    private final ImageView coverView;
    private final TextView titleView;
    private final ImageView backButton;
    private final SeekBar progressBar;
    private final ProgressBar bottomProgressBar;

    private String url;
    private boolean cacheWithPlay;
    private Drawable dialogVolumeProgressDrawable;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

        // 封面：纯色占位
        coverView = new ImageView(context);
        coverView.setBackgroundColor(Color.DKGRAY);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = new ImageView(context);
        backButton.setBackgroundColor(Color.GRAY);
        backButton.setContentDescription("back");
        addView(backButton, new LayoutParams(barHeight, barHeight, Gravity.TOP | Gravity.START));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP);
        titleParams.leftMargin = barHeight;
        addView(titleView, titleParams);

        progressBar = new SeekBar(context);
        LayoutParams seekParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM);
        seekParams.bottomMargin = barHeight / 8;
        addView(progressBar, seekParams);

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight / 8, Gravity.BOTTOM));
    }

    /**
     * Keeps the URL to play; the title shows it until a caller changes or hides it.
     */
    public void setUp(String url, boolean cacheWithPlay) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        titleView.setText(url);
    }

    /**
     * Whether the seek bar takes touches.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        progressBar.setEnabled(touchEnabled);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /**
     * The drawable of the volume dialog's bar; this stand-in has no volume dialog and only keeps it.
     */
    public void setDialogVolumeProgressBar(Drawable drawable) {
        dialogVolumeProgressDrawable = drawable;
    }

    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        progressBar.setProgressDrawable(drawable);
        progressBar.setThumb(thumb);
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        bottomProgressBar.setProgressDrawable(drawable);
    }

    /**
     * Starts "playing": the cover stays shown and the URL goes to the log.
     */
    public void startPlayLogic() {
        Log.i(TAG, "play " + url + (cacheWithPlay ? " (cached)" : ""));
    }
}
