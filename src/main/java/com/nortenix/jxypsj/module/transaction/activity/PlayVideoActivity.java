/*
 * Full-screen player for a single video URL, built on GSYBaseActivityDetail with a
 * StandardGSYVideoPlayer. launch puts the URL in the intent. onCreate reads it, binds the player
 * view, lets the base class configure the player from getGSYVideoOptionBuilder, styles the status
 * bar and the progress drawables, and then starts playback. The page scales in when it opens and
 * scales out on every finish, whether from the player's back button or elsewhere.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.jxypsj.R;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放界面
 */
public class PlayVideoActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {

    /**
     * 跳转到视频播放页面
     *
     * @param context  上下文
     * @param videoUrl 播放链接
     */
    public static void launch(Context context, String videoUrl) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        // Stored as a plain extra; onCreate reads it back from getExtras under the same key.
        intent.putExtra("KEY_PARAMS_1", videoUrl);
        context.startActivity(intent);
    }

    private String videoUrl;
    private StandardGSYVideoPlayer videoPlayer;

    /** 播放进入动画 **/
    protected void playEnterAnimation() {
        // Only the incoming page animates; 0 leaves the previous page without an exit animation.
        overridePendingTransition(R.anim.scale_in, 0);
    }

    /** 退出播放动画 **/
    protected void playExitAnimation() {
        // Called from finish so the scale-out applies to the transition that closes this page.
        overridePendingTransition(0, R.anim.scale_out);
    }

    /**
     * 退出页面
     */
    @Override
    public void finish() {
        // overridePendingTransition has to follow finish to take effect on this transition, so
        // super.finish comes first.
        super.finish();
        // 退出页面时播放的退出动画
        playExitAnimation();
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // Reads videoUrl, so it is only useful after onCreate has read the extra. Playback is
        // cached while playing, touch gestures are enabled, automatic view rotation is off, the
        // full-screen animation is off and seeking uses a ratio of 1.0.
        return new GSYVideoOptionBuilder().setUrl(videoUrl).setCacheWithPlay(true).setIsTouchWiget(true)
                .setRotateViewAuto(false).setLockLand(false).setShowFullAnimation(false)
                .setNeedLockFull(true).setSeekRatio(1.0F);
    }

    @Override
    public void clickForFullScreen() {
        // 不处理全屏点击
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        // 横屏时自动旋转
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // 设置进入动画
        playEnterAnimation();
        // 接收播放链接
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle leaves videoUrl null. The steps that follow depend on their
        // order: initViews assigns videoPlayer, which getGSYVideoPlayer returns, before the
        // builder setup and the drawable calls use it.
        if (bundle != null) {
            videoUrl = bundle.getString("KEY_PARAMS_1");
        }

        // 初始化视图
        initViews();
        // Build The Video View
        initVideoBuilderMode();
        // 初始化状态栏
        setupWindow();

        // 设置进度条样式
        videoPlayer.setDialogVolumeProgressBar(ResUtils.getBoundedDrawable(R.drawable.bg_video_volume_progress));

        videoPlayer.setBottomShowProgressBarDrawable(
                ResUtils.getBoundedDrawable(R.drawable.bg_video_dialog_progress),
                ResUtils.getBoundedDrawable(R.drawable.video_seek_thumb));

        videoPlayer.setBottomProgressBarDrawable(ResUtils.getBoundedDrawable(R.drawable.bg_video_progress));

        // 开始播放
        videoPlayer.startPlayLogic();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Bind The Video View
        videoPlayer = findViewById(R.id.play_video_player);

        // 隐藏标题
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        // 设置返回键的点击事件
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the exit animation plays.
                finish();
            }
        });
    }

    /** 设置状态栏 **/
    private void setupWindow() {
        // 黑色
        StatusBarUtil.setColor(this, Color.BLACK);
        // 亮色
        StatusBarUtil.setLightMode(this);
    }
}
