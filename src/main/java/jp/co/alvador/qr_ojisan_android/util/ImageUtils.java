/*
 * Bitmap helpers for rounding corners, scaling to a given width while keeping the aspect ratio,
 * and centring one bitmap over another. Only scaleToWidth recycles its input.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class ImageUtils {
    public static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {
    }

    /**
     * radius is the corner radius in pixels; the input bitmap is kept, not recycled.
     */
    public final Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent first leaves the corners outside the rounded rectangle
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was already drawn. The
        // bitmap therefore replaces the fill colour inside the shape, and nothing is drawn outside
        // it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public final Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // The height is width × (height / width of the source), truncated to an int. For example,
        // a 200×100 bitmap scaled to width 50 gives 50 × 0.5 = 25.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, (int) (width * ((double) bitmap.getHeight() / bitmap.getWidth())), false);
        // The input is recycled unless the scaled result equals it, so callers must not use the
        // passed bitmap again afterwards.
        if (!Intrinsics.areEqual(scaled, bitmap)) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Output takes base's size and config, with bitmap centred on top; neither input is
     * recycled.
     */
    public final Bitmap overlay(Bitmap bitmap, Bitmap base) {
        Bitmap output = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(output);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The base is drawn first with an identity matrix, so the overlaid bitmap ends up on top.
        canvas.drawBitmap(base, new Matrix(), null);
        // The offsets use integer division. For example, a 40×30 bitmap on a 100×100 base lands at
        // (30, 35). A bitmap larger than the base gets negative offsets and is clipped at the
        // edges.
        canvas.drawBitmap(bitmap, (float) ((width - bitmap.getWidth()) / 2), (float) ((height - bitmap.getHeight()) / 2), null);
        return output;
    }
}
