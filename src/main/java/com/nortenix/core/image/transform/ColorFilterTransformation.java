/*
 * Draws the incoming bitmap onto a pooled ARGB_8888 bitmap of the same size and strokes a
 * rectangle in the given color and width over it; outWidth and outHeight are not used. The two
 * settings are the cache identity through equals, hashCode and updateDiskCacheKey.
 */
package com.nortenix.core.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that frames the picture with a border of borderWidth pixels in color,
 * drawn inside the picture's edges.
 */
public class ColorFilterTransformation extends BitmapTransformation {

    private static final String ID = "com.nortenix.core.image.transform.ColorFilterTransformation";

    private final int color;
    private final int borderWidth;

    public ColorFilterTransformation(int color, int borderWidth) {
        this.color = color;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result is always a separate bitmap, so the input Glide owns is only read and never
        // drawn on.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
        // The stroke is centred on its path, so the path sits half a width inside the edge.
        float inset = borderWidth / 2f;
        // With borderWidth 4 on a 100×100 bitmap the rectangle is (2, 2, 98, 98) and the stroke
        // fills the 4 pixels nearest each edge; a width of 0 makes Paint draw a hairline.
        canvas.drawRect(inset, inset, width - inset, height - inset, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorFilterTransformation && ((ColorFilterTransformation) o).color == color
                && ((ColorFilterTransformation) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (color + 31 * borderWidth);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Eight big-endian bytes, color then borderWidth: color 0xFFFF0000 with width 4 gives FF
        // FF 00 00 00 00 00 04.
        messageDigest.update(ByteBuffer.allocate(8).putInt(color).putInt(borderWidth).array());
    }
}
