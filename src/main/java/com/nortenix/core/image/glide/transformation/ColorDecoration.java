/*
 * Builds a Glide bitmap transformation that runs up to three steps in order: an optional
 * centre-crop to the requested size, then rounded corners, then a stroked border drawn over the
 * result. Each step is skipped when its setting is off, so a zero radius with a zero border width
 * and no crop returns the input bitmap as it is. The four settings are the whole cache identity:
 * equals and hashCode key the memory cache and updateDiskCacheKey keys the disk cache, so two
 * instances with equal settings share cached results.
 */
package com.nortenix.core.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for a picture in a rounded frame: optionally centre-cropped to the target
 * size, corners rounded by cornerRadius pixels, and a border of borderWidth pixels drawn in
 * borderColor along the rounded edge (no border when the width is 0).
 */
public class ColorDecoration extends BitmapTransformation {

    private static final String ID = "com.nortenix.core.image.glide.transformation.ColorDecoration";

    private final int cornerRadius;
    private final boolean centerCrop;
    private final int borderWidth;
    private final int borderColor;

    public ColorDecoration(int cornerRadius, boolean centerCrop, int borderWidth, int borderColor) {
        this.cornerRadius = cornerRadius;
        this.centerCrop = centerCrop;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        // With centerCrop off and a radius of 0, result is still the very bitmap Glide passed in
        // at this point, which the copy below allows for.
        Bitmap result = cornerRadius > 0 ? TransformationUtils.roundedCorners(pool, source, cornerRadius) : source;
        if (borderWidth <= 0) {
            return result;
        }
        // Glide's input bitmap must stay untouched, so the border goes on a copy of it.
        if (result == toTransform || !result.isMutable()) {
            // A copy is also made when an earlier step returned an immutable bitmap, because a
            // Canvas can only draw into a mutable one; ARGB_8888 keeps full colour and alpha.
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // The stroke is centred on its path, so the path sits half a width inside the edge.
        float inset = borderWidth / 2f;
        // With borderWidth 6 on a 120×80 result the path is (3, 3, 117, 77), so the stroke covers
        // exactly the outermost 6 pixels on every side.
        RectF rect = new RectF(inset, inset, result.getWidth() - inset, result.getHeight() - inset);
        // The border path uses the same radius as the rounded corners, so it follows the clipped
        // edge; with radius 0 it is a plain rectangle.
        new Canvas(result).drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorDecoration)) {
            return false;
        }
        ColorDecoration other = (ColorDecoration) o;
        return cornerRadius == other.cornerRadius && centerCrop == other.centerCrop
                && borderWidth == other.borderWidth && borderColor == other.borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (cornerRadius + 31 * (borderWidth + 31 * (borderColor + (centerCrop ? 1 : 0))));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // 13 bytes: three big-endian ints of 4 bytes each, then one byte for centerCrop; changing
        // the fields or their order changes every stored key.
        messageDigest.update(ByteBuffer.allocate(13).putInt(cornerRadius).putInt(borderWidth)
                .putInt(borderColor).put((byte) (centerCrop ? 1 : 0)).array());
    }
}
