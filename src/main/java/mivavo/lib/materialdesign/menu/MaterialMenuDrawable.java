/*
 * Draws a two-state toolbar icon, either three horizontal lines or a left-pointing arrow, on a
 * 24-unit square grid that is scaled to the smaller side of the bounds and centred. The
 * constructor fixes the intrinsic size and a round-capped stroke from the screen density.
 * setIconState switches the shape and asks for a redraw. setAlpha and setColorFilter change the
 * one shared Paint, so they affect every line drawn afterwards.
 */
package mivavo.lib.materialdesign.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The toolbar's menu icon: three bars while the drawer is closed, an arrow pointing left while it
 * is open. The icon is laid out on a 24 x 24 grid that is scaled to the bounds.
 */
public class MaterialMenuDrawable extends Drawable {
    /**
     * Side of the drawing grid in units, and also the intrinsic size in dp.
     */
    private static final int SIZE_DP = 24;

    /** Line width of the icon. */
    public enum Stroke {
        /**
         * Widths are in dp and are multiplied by the density in the constructor, so at density 3
         * this gives a 6 px stroke.
         */
        THIN(2);

        final int widthDp;

        Stroke(int widthDp) {
            this.widthDp = widthDp;
        }
    }

    public enum IconState {
        BURGER, ARROW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        // Intrinsic size in pixels; at density 2.625 this is round(24 * 2.625) = 63 px.
        size = Math.round(SIZE_DP * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps let the arrow's three lines join in a rounded tip at their shared start
        // point.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.widthDp * density);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // One grid unit in pixels comes from the smaller side, so the icon stays square; bounds of
        // 100 x 63 give 63 / 24 = 2.625 px per unit.
        float unit = Math.min(b.width(), b.height()) / (float) SIZE_DP;
        // Centres the square grid in the bounds.
        float left = b.exactCenterX() - unit * SIZE_DP / 2;
        // For those 100 x 63 bounds, left = 50 - 31.5 = 18.5 and top = 31.5 - 31.5 = 0.
        float top = b.exactCenterY() - unit * SIZE_DP / 2;
        if (iconState == IconState.BURGER) {
            // y takes the values 6, 12 and 18, giving three bars 6 units apart, each running from
            // x 3 to x 21.
            for (int y = 6; y <= 18; y += 6) {
                canvas.drawLine(left + 3 * unit, top + y * unit, left + 21 * unit, top + y * unit, paint);
            }
        } else {
            // The shaft runs from the tip (4, 12) to (20, 12). The two heads below also start at
            // the tip and end at (11, 5) and (11, 19); both offsets are 7 units, so each head is
            // at 45 degrees.
            canvas.drawLine(left + 4 * unit, top + 12 * unit, left + 20 * unit, top + 12 * unit, paint);
            canvas.drawLine(left + 4 * unit, top + 12 * unit, left + 11 * unit, top + 5 * unit, paint);
            canvas.drawLine(left + 4 * unit, top + 12 * unit, left + 11 * unit, top + 19 * unit, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Antialiased strokes leave partly transparent pixels, and the area around the lines is
        // left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
