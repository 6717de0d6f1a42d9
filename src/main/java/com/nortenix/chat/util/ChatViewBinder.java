/*
 * Static helpers that chat list rows call to fill their views: timestamp labels, send-status
 * icons, agent and user avatars, image thumbnails and voice-message widths. Both avatar loaders
 * store the last requested URL in the view tag R.id.index_tag and skip the request when a recycled
 * view already holds that URL. Image messages resolve a local file, preferring a thumbnail, and
 * open ChatDisplayImageActivity with that path on click.
 */
package com.nortenix.chat.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.nortenix.chat.R;
import com.nortenix.chat.service.ui.activity.ChatDisplayImageActivity;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.AgentInfo;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.Date;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 描述：ViewBinder 辅助类
 */
public class ChatViewBinder {
    /**
     * Built once when the class loads and shared as both the placeholder and the error image for
     * every user avatar.
     */
    private static Drawable defaultAvatar = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);

    /**
     * 时间标签
     */
    public static void showTimestamp(int position, TextView tvTimestamp, Message message, MultiTypeAdapter adapter) {
        // The first row always shows its time. Later rows hide it when DateUtils.isCloseEnough
        // judges them close to the row above.
        if (position == 0) {
            tvTimestamp.setText(DateUtils.getTimestampString(new Date(message.messageTime())));
            tvTimestamp.setVisibility(View.VISIBLE);
        } else {
            // Every adapter item must be a Message, or this cast throws.
            Message prevMessage = (Message)adapter.getItems().get(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.messageTime(), prevMessage.messageTime())) {
                tvTimestamp.setVisibility(View.GONE);
            } else {
                tvTimestamp.setText(DateUtils.getTimestampString(new Date(message.messageTime())));
                tvTimestamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新消息发送状态
     */
    public static void updateSendStatus(ImageView ivSendFailed, ProgressBar pb, Message message) {
        // The failed icon uses INVISIBLE, not GONE, so it keeps its space. Statuses other than
        // these three leave both views as they were.
        switch (message.status()) {
            case SUCCESS:
                ivSendFailed.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.GONE);
                break;
            case FAIL:
                ivSendFailed.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
            case INPROGRESS:
                ivSendFailed.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * 加载坐席头像
     */
    public static void loadAvatar(ImageView ivAvatar, Message message) {
        String avatarUrl = getAvatarUrl(message);
        if (TextUtils.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.drawable.service_ic_default_head_portrait);
            return;
        }

        // A fresh view has no tag, so equals is false and the image loads. A recycled view showing
        // the same URL skips the reload.
        if (!avatarUrl.equals(ivAvatar.getTag(R.id.index_tag))) {
            ImageRequest request = ImageRequest.create();
            request.setUrl(avatarUrl);
            request.setCornerRadius(0);
            request.setErrorResId(R.drawable.service_ic_default_head_portrait);
            request.setPlaceholderResId(R.drawable.service_ic_default_head_portrait);
            request.preload();
            request.into(ivAvatar);
            ivAvatar.setTag(R.id.index_tag, avatarUrl);
        }
    }

    /**
     * 获取消息发送者头像
     */
    private static String getAvatarUrl(Message message) {
        // Null or empty means no usable agent avatar, and loadAvatar then shows the default
        // portrait.
        String avatarUrl = null;

        AgentInfo agentInfo = MessageHelper.getAgentInfo(message);
        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getAvatar())
                && !TextUtils.isEmpty(agentInfo.getAvatar())) {
            avatarUrl = agentInfo.getAvatar();
        }
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.startsWith("http")) {
            avatarUrl = "http:" + avatarUrl;
        }

        return avatarUrl;
    }

    /**
     * 加载当前用户头像
     */
    public static void loadUserAvatar(ImageView ivAvatar) {
        // Unlike loadAvatar, there is no empty check: whatever ChatUserInfo holds is requested.
        String avatarUrl = ChatUserInfo.getInstance().getAvatar();
        if (!avatarUrl.equals(ivAvatar.getTag(R.id.index_tag))) {
            ImageRequest request = ImageRequest.create();
            request.setUrl(avatarUrl);
            request.setCornerRadius(0);
            request.setErrorDrawable(defaultAvatar);
            request.setPlaceholderDrawable(defaultAvatar);
            request.preload();
            request.into(ivAvatar);
            ivAvatar.setTag(R.id.index_tag, avatarUrl);
        }
    }

    /**
     * 绑定图片消息
     */
    public static void bindImageMessage(ImageView imageView, EMImageMessageBody imageBody, Message message) {
        // May be null, and a null path makes the click below do nothing.
        final String imagePath = getImageLocalPath(imageBody, message);

        loadImage(imageView, getImageLocalPath(imageBody, message));
        // 点击查看原图
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看原图界面
                if (!TextUtils.isEmpty(imagePath)) {
                    ChatDisplayImageActivity.launch(imageView.getContext(), imagePath);
                }
            }
        });
    }

    /**
     * Returns the first file that exists from three candidates. First, a "th"-prefixed copy in
     * PathUtil's image folder: local ".../abc.jpg" gives "<imageDir>/thabc.jpg". Second, the
     * body's own thumbnail path. Third, for sent messages only, the original local file. Otherwise
     * it returns null. getLocalUrl and thumbnailLocalPath must be non-null, because both are used
     * to build File objects or substrings.
     */
    public static String getImageLocalPath(EMImageMessageBody imageBody, Message message) {
        String imagePath = imageBody.getLocalUrl();
        String thumbnailPath = getThumbnailPath(imagePath);
        if (new File(thumbnailPath).exists()) {
            return thumbnailPath;
        }
        if (new File(imageBody.thumbnailLocalPath()).exists()) {
            return imageBody.thumbnailLocalPath();
        }

        if (message.direct() == Message.Direct.SEND) {
            File file = new File(imagePath);
            if (imagePath != null && file.exists()) {
                return imagePath;
            }
        }

        return null;
    }

    private static String getThumbnailPath(String imagePath) {
        // When there is no "/", lastIndexOf returns -1, so the whole path becomes the file name.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        return PathUtil.getInstance().getImagePath() + "/th" + fileName;
    }

    private static void loadImage(ImageView iv_img, String localPath) {
        ImageRequest request = ImageRequest.create();
        request.setUrl(localPath);
        request.into(iv_img);
    }

    /**
     * 绑定语音消息
     */
    public static void bindVoiceLength(Space space, TextView tvDuration, Message message) {
        // 语音图标最大宽度
        int maxWidth = DimenUtils.dpToPx(250.0F);

        // 获取语音消息体
        EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.body();
        // 获取语音时长
        int length = voiceMessageBody.getLength();
        // Width grows linearly up to 120 and is capped at 250dp from there. For example, a length
        // of 30 gives a ratio of 0.25, so the width is a quarter of dpToPx(250). A length of 0 or
        // less hides the duration and leaves the width unchanged.
        if (length > 0) {
            ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
            if (length < 120) {
                double ratio = length / 120.0d;
                maxWidth = (int) (ratio * maxWidth);
            }
            layoutParams.width = maxWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            space.setLayoutParams(layoutParams);
            tvDuration.setText(voiceMessageBody.getLength() + "\"");
            tvDuration.setVisibility(View.VISIBLE);
        } else {
            tvDuration.setVisibility(View.INVISIBLE);
        }
    }
}
