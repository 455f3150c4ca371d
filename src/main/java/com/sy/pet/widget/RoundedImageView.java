/*
 * ImageView that, for a bitmap drawable in a view with a non-zero size, fills a circle centred in
 * the view with that bitmap scaled to cover the view (a centre-crop), so the circle's diameter is
 * the shorter side. Any other drawable or size is drawn by ImageView as usual.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap cropped to a circle filling the smaller side of the view.
 * The background (setBackgroundResource) is drawn as usual.
 */
public class RoundedImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge. The paint and matrix are reused on every draw, and
     * the shader is replaced each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // A zero width or height would make an empty circle, and a drawable that is not a bitmap
        // cannot feed a BitmapShader, so both go to the normal ImageView drawing.
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null
                || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        // Centre-crop: the bitmap is scaled to cover the view, then the circle clips it.
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f,
                (h - bitmap.getHeight() * scale) / 2f);
        // CLAMP repeats the edge pixels if the shader is sampled outside the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
