/*
 * A Picasso transformation that pads a bitmap into a square on a light grey rounded background and
 * clips it to the rounded shape; IconLoader uses the one shared instance.
 */
package zak.iptv.playlist.common.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public final class RoundRectTransform implements Transformation {

    public static RoundRectTransform instance = new RoundRectTransform();

    private RoundRectTransform() {
    }

    @Override
    public final Bitmap transform(Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        // Создадим квадратную картинку по большей стороне.
        int imgSize = w > h ? w : h;
        Bitmap result = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();

        int color = 0xFFCCCCCC;
        Rect dst = new Rect(0, 0, imgSize, imgSize);

        // The offsets centre the image; for 100 × 60 the square is 100 px and top is 20, giving
        // the rectangle 0,20–100,80.
        final int left = (imgSize - bitmap.getWidth()) / 2;
        final int top = (imgSize - bitmap.getHeight()) / 2;

        Rect src = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());

        RectF rectF = new RectF(dst);
        float roundSize = rectF.width() / 16;

        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setColor(color);

        // Draw background.
        canvas.drawRoundRect(rectF, roundSize, roundSize, localPaint);

        // Draw icon.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // SRC_ATOP draws the image only where the background is already painted, so the corners
        // stay rounded; src serves here as the destination rectangle.
        canvas.drawBitmap(bitmap, null, src, paint);

        // Picasso expects the input to be recycled when a new bitmap is returned.
        bitmap.recycle();

        return result;
    }

    @Override
    public final String key() {
        // Picasso uses this string as part of its cache key for transformed images.
        return "roundrect";
    }
}
