/*
 * Draws a placeholder icon: a white rounded square, a circle filled with a palette colour derived
 * from the text, and the text's first letter or digit in white upper case. The paint, rectangles
 * and one-char buffer are static and overwritten on every draw, so all instances share them. Only
 * the alpha and colour filter live per instance, in alphaPaint.
 */
package zak.iptv.playlist.common.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import ru.bellevio.core.util.StringUtils;

public final class LetterIconDrawable extends Drawable {

    private static float textScale = 0.67f;
    private final Paint alphaPaint;
    private String text;
    private static final Paint paint = new Paint();
    private static final Rect textBounds = new Rect();
    private static final RectF rectF = new RectF();
    private static final char[] letters = new char[1];

    static {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public LetterIconDrawable(String text) {
        this.text = text;
        alphaPaint = new Paint();
        alphaPaint.setFilterBitmap(true);
        alphaPaint.setDither(true);
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }

        // The per-instance alpha is copied onto the shared paint before each shape is drawn.
        int alpha = alphaPaint.getAlpha();
        Paint localPaint = paint;
        localPaint.setColor(0xFFFFFFFF);
        localPaint.setAlpha(alpha);

        // Draw background.
        rectF.set(bounds);

        // The corner radius is a sixteenth of the width, e.g. 6.25 px for a 100 px square, the
        // same ratio RoundRectTransform uses.
        float roundSize = rectF.width() / 16;
        canvas.drawRoundRect(rectF, roundSize, roundSize, localPaint);

        // Draw icon.
        paint.setColor(ColorPalette.DEFAULT.getColor(text));
        paint.setAlpha(alpha);
        // The radius is 40% of the shorter side, so a 100 × 80 box gets a 32 px circle.
        float radius =  0.4f * Math.min(bounds.width(), bounds.height());
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);

        // Определим первый цифробуквенный символ.
        if (!StringUtils.isEmpty(text)) {
            int index;
            for (index = 0; index < text.length(); ++index) {
                if(Character.isLetterOrDigit(text.charAt(index)))
                    break;
            }
            // When there is no letter or digit anywhere, as in "+++", the first character is used.
            if (index >= text.length())
                index = 0;
            letters[0] = Character.toUpperCase(text.charAt(index));
            // The letter's text size is 67% of the circle's diameter.
            paint.setTextSize(2 * radius * textScale);
            paint.getTextBounds(letters, 0, 1, textBounds);
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha(alpha);
            // Adding half the glyph height to the centre sets the baseline so that the letter sits
            // vertically centred.
            canvas.drawText(
                    letters, 0, 1,
                    bounds.centerX(), bounds.centerY() + textBounds.height() / 2, paint);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public final void setAlpha(int alpha) {
        alphaPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        alphaPaint.setColorFilter(cf);
    }
}
