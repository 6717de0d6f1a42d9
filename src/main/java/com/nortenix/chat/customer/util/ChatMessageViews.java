/*
 * Static helpers that fill chat row views: time headers, avatars, send-status indicators, image
 * thumbnails and voice-bubble widths. Avatar URLs come from the ChatUserInfo singleton. Each
 * avatar loader records the URL it last applied in the view's index_tag tag, so rebinding a view
 * with the same URL starts no new request. Image rows prefer a local thumbnail and open the full
 * viewer on tap.
 */
package com.nortenix.chat.customer.util;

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
import com.nortenix.chat.util.ChatUserInfo;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.Date;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 对聊天界面过多操作提取到该类
 */
public class ChatMessageViews {

    /**
     * Shows the timestamp on the first row and wherever a message is not close enough in time to
     * the one before it, so a run of messages sent moments apart shares one header; pos must be
     * the item's index in adapter.getItems().
     */
    public static void showMessageTime(int pos, TextView timestamp, EMMessage message, MultiTypeAdapter adapter) {
        if (pos == 0) {
            timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 上一条消息
            EMMessage prevMessage = (EMMessage) adapter.getItems().get(pos - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Built once when the class loads and shared by every portrait request as both placeholder and
     * error image.
     */
    private static Drawable defaultAvatar = ResUtils.getBoundedDrawable(R.drawable.ic_default_portrait);

    public static void loadPortrait(ImageView imageView) {
        String avatar = ChatUserInfo.getInstance().getUserAvatar();
        // avatar must be non-null, since equals is called on it; the tag check skips reloading
        // when the view already shows this URL.
        if (!avatar.equals(imageView.getTag(R.id.index_tag))) {
            ImageRequest request = ImageRequest.create();
            request.setUrl(avatar);
            request.setCornerRadius(0);
            request.setErrorDrawable(defaultAvatar);
            request.setPlaceholderDrawable(defaultAvatar);
            request.preload();
            request.into(imageView);
            imageView.setTag(R.id.index_tag, avatar);
        }
    }

    public static void updateSendStatus(ImageView imageView, ProgressBar pb, EMMessage message) {
        // Any other status leaves both views as they were.
        switch (message.status()) {
            case SUCCESS:
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                imageView.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.GONE);
                break;
            case FAIL:
                imageView.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
            case INPROGRESS:
                imageView.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void loadAvatar(ImageView imageView) {
        String avatar = ChatUserInfo.getInstance().getServiceAvatar();
        // An empty or null URL sets the default portrait directly and leaves the tag unchanged.
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(R.drawable.service_ic_default_head_portrait);
        } else {
            if (!avatar.equals(imageView.getTag(R.id.index_tag))) {
                ImageRequest request = ImageRequest.create();
                request.setUrl(avatar);
                request.setCornerRadius(0);
                request.setErrorResId(R.drawable.service_ic_default_head_portrait);
                request.setPlaceholderResId(R.drawable.service_ic_default_head_portrait);
                request.preload();
                request.into(imageView);
                imageView.setTag(R.id.index_tag, avatar);
            }
        }
    }

    /**
     * load image into image view
     */
    public static void bindImageMessage(ImageView imageView, EMImageMessageBody imgBody, EMMessage message) {
        // 设置图片显示参数
        final String imagePath = resolveImagePath(imgBody, message);
        loadImage(imageView, resolveImagePath(imgBody, message));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null path means no local file was found, and the tap does nothing.
                if (!TextUtils.isEmpty(imagePath)) {
                    ChatDisplayImageActivity.launch(imageView.getContext(), imagePath);
                }
            }
        });
    }

    /**
     * 查找可显示的本地图片
     *
     * @return 图片路径，都不存在时为 null
     */
    public static String resolveImagePath(EMImageMessageBody imgBody, EMMessage message) {
        // Tries three local files in order: a th-prefixed copy of the local file name in the SDK
        // image directory, then the body's own thumbnail path, then, for sent messages only, the
        // full local file. For /a/b/pic.jpg the first candidate is the image directory plus
        // /thpic.jpg.
        String imagePath = imgBody.getLocalUrl();
        String thumbFileName = thumbnailPath(imagePath);
        if (new File(thumbFileName).exists()) {
            return thumbFileName;
        } else if (new File(imgBody.thumbnailLocalPath()).exists()) {
            return imgBody.thumbnailLocalPath();
        } else if (message.direct() == EMMessage.Direct.SEND) {
            File file = new File(imagePath);
            if (imagePath != null && file.exists()) {
                return imagePath;
            }
        }
        return null;
    }

    private static String thumbnailPath(String localFullSizePath) {
        // Takes everything after the last slash; a path with no slash yields the whole string,
        // because lastIndexOf returns -1 and +1 makes it 0.
        String imageName = localFullSizePath.substring(localFullSizePath.lastIndexOf("/") + 1, localFullSizePath.length());
        return PathUtil.getInstance().getImagePath() + "/" + "th" + imageName;
    }

    private static void loadImage(ImageView imageView, String thumbnail) {
        ImageRequest request = ImageRequest.create();
        request.setUrl(thumbnail);
        request.into(imageView);
    }

    /**
     * bind voice length
     *
     * @param voiceView  按时长设置宽度的占位控件
     * @param lengthView 显示时长的控件
     * @param message    语音消息
     */
    public static void bindVoiceLength(Space voiceView, TextView lengthView, EMMessage message) {
        // 250dp 转换为像素作为最大宽度
        int maxWidth = DimenUtils.dpToPx(250.0F);
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        int length = voiceBody.getLength();
        // A zero or negative length hides the label while keeping its space, and leaves the width
        // as it was.
        if (length > 0) {
            ViewGroup.LayoutParams params = voiceView.getLayoutParams();
            // Width scales linearly up to a length of 120: a length of 30 gets 30/120, a quarter
            // of the 250dp maximum, and 120 or more gets the full width.
            if (length < 120) { // 不足 120 时按比例缩短
                params.width = (int) (length * 1.0 / 120 * maxWidth);
            } else {
                params.width = maxWidth;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            voiceView.setLayoutParams(params);
            // Shows the length followed by a double-quote mark, for example 12".
            lengthView.setText(voiceBody.getLength() + "\"");
            lengthView.setVisibility(View.VISIBLE);
        } else {
            lengthView.setVisibility(View.INVISIBLE);
        }
    }
}
