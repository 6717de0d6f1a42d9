/*
 * Turns a url and optional ImageOptions into one Glide request bound to an ImageView: load starts
 * the request, toRequestOptions maps the options, and into displays the result. Without options
 * the request runs with Glide's defaults and the view's own scale type.
 */
package com.nortenix.core.image2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nortenix.core.image.ImageLoader;
import com.nortenix.core.image.ImageOptions;

/**
 * {@link ImageLoader} on Glide. The target must be an ImageView. Options, when given, supply the
 * placeholder and error images, the scale type (0 centre-crop, 1 fit-centre, 2 centre-inside,
 * 3 circle-crop; any other value, such as the default 4, keeps the view's own scale type) and
 * rounded corners.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void load(Object url, View target, ImageOptions options) {
        // A target that is not an ImageView fails here with a ClassCastException.
        ImageView imageView = (ImageView) target;
        // Glide.with(imageView) ties the request to the lifecycle of the view's host; url is
        // passed on unchanged as the model to load.
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (options != null) {
            request = request.apply(toRequestOptions(options));
        }
        request.into(imageView);
    }

    private RequestOptions toRequestOptions(ImageOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        // A drawable wins over a resource id, and -1 marks the id as unset; the error image
        // follows the same rule.
        if (options.getPlaceholderDrawable() != null) {
            requestOptions = requestOptions.placeholder(options.getPlaceholderDrawable());
        } else if (options.getPlaceholderResId() != -1) {
            requestOptions = requestOptions.placeholder(options.getPlaceholderResId());
        }
        if (options.getErrorDrawable() != null) {
            requestOptions = requestOptions.error(options.getErrorDrawable());
        } else if (options.getErrorResId() != -1) {
            requestOptions = requestOptions.error(options.getErrorResId());
        }
        // Circle crop takes priority over everything; otherwise a positive corner radius replaces
        // scale types 0 to 2, so scaleType 1 with radius 8 gives centre-crop with rounded corners
        // rather than fit-centre.
        if (options.getScaleType() == 3) {
            requestOptions = requestOptions.circleCrop();
        } else if (options.getCornerRadius() > 0) {
            // Rounded corners on a centre-cropped picture, so the corners are not stretched.
            requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(options.getCornerRadius()));
        } else if (options.getScaleType() == 0) {
            requestOptions = requestOptions.centerCrop();
        } else if (options.getScaleType() == 1) {
            requestOptions = requestOptions.fitCenter();
        } else if (options.getScaleType() == 2) {
            requestOptions = requestOptions.centerInside();
        }
        return requestOptions;
    }
}
