/*
 * A frame shows one remote picture in a SquareImageView plus a refresh icon. loadImage sends a URL
 * through ImageRequest into the picture view, and setRefreshVisible toggles the refresh icon
 * independently of the picture.
 */
package com.nortenix.jxypsj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.SquareImageView;

public class ForwardPictureView extends FrameLayout
{
    private View rootView;
    private SquareImageView pictureImage;
    private ImageView refreshImage;

    public ForwardPictureView(Context context) {
        this(context, null);
    }

    public ForwardPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rootView = LayoutInflater.from(context).inflate(R.layout.widget_forward_picture_view, this);
        pictureImage = rootView.findViewById(R.id.forward_picture_img);
        refreshImage = rootView.findViewById(R.id.forward_refresh_img);
    }

    /**
     * 加载图片
     */
    public void loadImage(String url)
    {
        // A null or empty URL returns before any request is made, so the current picture stays as
        // it is.
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        // A fresh request is created for each call, and it loads straight into the square picture
        // view.
        ImageRequest request = ImageRequest.create();
        request.setUrl(url);
        request.into(pictureImage);
    }

    public void setRefreshVisible(boolean isVisible)
    {
        // INVISIBLE keeps the icon's layout space, so the square picture does not move when the
        // icon is toggled.
        refreshImage.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
}
