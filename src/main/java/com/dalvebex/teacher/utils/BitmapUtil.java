/*
 * Builds square bitmaps from a source image: scaleBitmap stretches the whole source, and
 * toRoundBitmap crops it to a centred circle.
 */
package com.dalvebex.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Each method draws into a new size x size bitmap, so callers may recycle the source afterwards.
 */
public class BitmapUtil {

    public static Bitmap scaleBitmap(Bitmap source, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A null source rect draws the whole source, so a non-square source is stretched rather
        // than cropped.
        new Canvas(result).drawBitmap(source, null, new Rect(0, 0, size, size), paint);
        return result;
    }

    public static Bitmap createAvatarBitmap(Bitmap source, int size) {
        return toRoundBitmap(source, size);
    }

    /**
     * The centre square of the source, scaled to size and cut to a circle.
     */
    public static Bitmap toRoundBitmap(Bitmap source, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int side = Math.min(source.getWidth(), source.getHeight());
        // The scale uses the shorter side so the image covers the square. For a 200x100 source and
        // size 50, the scale is 0.5, giving 100x50, and the translation (-25, 0) centres it.
        float scale = (float) size / side;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        // CLAMP fills any area outside the source with its edge pixels; the circle below then
        // clips the result.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
