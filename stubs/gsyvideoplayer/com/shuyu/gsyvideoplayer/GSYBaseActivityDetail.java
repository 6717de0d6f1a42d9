/*
 * Stand-in for com.shuyu.gsyvideoplayer.GSYBaseActivityDetail (GSYVideoPlayer, a video player
 * library). The real library renders video through native players; this stand-in only joins the
 * activity's option builder to its player view, which shows a cover for the URL. Only the members
 * that PlayVideoActivity calls or overrides are here.
 */
package com.shuyu.gsyvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * An activity that holds one video player and sets it up from the options it returns.
 *
 * @param <T> the player view
 */
public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {

    /**
     * The player view of this screen.
     */
    public abstract T getGSYVideoPlayer();

    /**
     * The options (URL first) the player is set up with.
     */
    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /**
     * Called when the full-screen button is tapped.
     */
    public abstract void clickForFullScreen();

    /**
     * Whether the detail screen turns with the device.
     */
    public abstract boolean getDetailOrientationRotateAuto();

    /**
     * Hands the options of {@link #getGSYVideoOptionBuilder()} to the player.
     */
    public void initVideoBuilderMode() {
        // Only builds the player; the library's version also wires the full-screen button to
        // clickForFullScreen and registers the activity as the player's callback.
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }
}
