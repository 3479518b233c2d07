/*
 * Draws a small twelve-key phone keypad into a bitmap and maps touch coordinates back to keys.
 * Pixel boundaries are set once in the constructor, and getKeyChar and draw both use them, so the
 * hit areas always line up with the drawn grid. draw rebuilds the whole bitmap from inherited
 * state: input, lastChar, spaceHeld, t9Mode and the selected contact. It then hands the bitmap to
 * sender.showBanner. getWidth and getHeight report the same size that draw uses. The strip above
 * the first row boundary holds the typed text or contact name, and it is not a key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Compact phone keypad.
 */
public final class CompactKeypad extends T9SearchBase
{
    /** Boundaries. */
    private int rowBoundary1, colBoundary1, rowBoundary2, colBoundary2, rowBoundary3, rowBoundary4;

    /**
     * Ctor.
     * @param context Context.
     * @param sender Sender.
     */
    public CompactKeypad(final Context context, final SmsSender sender)
    {
        super(context, sender);

        // Columns are x 0..42, 43..85, and 86 to the right edge. Key rows are y 29..53, 54..78,
        // 79..103, and 104 downward, which leaves y 0..28 for the text strip.
        colBoundary1 = 42;
        colBoundary2 = 85;

        rowBoundary1 = 28;
        rowBoundary2 = 53;
        rowBoundary3 = 78;
        rowBoundary4 = 103;
    }

    /**
     * Any point in the top strip returns ' ', so that strip never reads as a key. Otherwise x
     * picks the column and y picks the row, and each boundary value belongs to the band above it
     * or to its left. Example: x=50 is past 42 but within 85, giving column two; y=60 is past 53
     * but within 78, giving row two; the result is '5'.
     */
    @Override
    final char getKeyChar(final int x, final int y)
    {
        char keyChar = ' ';
        if (x <= colBoundary1)
            if (y > rowBoundary1)
                if (y <= rowBoundary2)
                    keyChar = '1';
                else if (y <= rowBoundary3)
                    keyChar = '4';
                else if (y <= rowBoundary4)
                    keyChar = '7';
                else
                    keyChar = '*';
            else
                keyChar = ' ';
        else if (x <= colBoundary2)
            if (y > rowBoundary1)
                if (y <= rowBoundary2)
                    keyChar = '2';
                else if (y <= rowBoundary3)
                    keyChar = '5';
                else if (y <= rowBoundary4)
                    keyChar = '8';
                else
                    keyChar = '0';
            else
                keyChar = ' ';
        else
            if (y > rowBoundary1)
                if (y <= rowBoundary2)
                    keyChar = '3';
                else if (y <= rowBoundary3)
                    keyChar = '6';
                else if (y <= rowBoundary4)
                    keyChar = '9';
                else
                    keyChar = '#';
            else
                keyChar = ' ';

        return keyChar;
    }

    /**
     * Each call allocates a new ARGB bitmap, so nothing from the previous frame carries over and
     * every element is redrawn from current state.
     */
    @Override
    final void draw()
    {
        final int width = KeypadBitmap.getControlWidth(context);
        final int height = KeypadBitmap.getControlHeight(context);

        bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        // The bitmap is marked with the default density, and every position below is a raw pixel
        // value measured against it.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);

        // Horizontal lines span the full width at each row boundary, including the line under the
        // text strip.
        canvas.drawLines(new float[] {
                0, rowBoundary1, width, rowBoundary1,
                0, rowBoundary2, width, rowBoundary2,
                0, rowBoundary3, width, rowBoundary3,
                0, rowBoundary4, width, rowBoundary4
        }, blackLinePaint);

        // The column lines start at the first row boundary so they do not cut through the text
        // strip.
        canvas.drawLines(new float[] {
                colBoundary1, rowBoundary1, colBoundary1, height,
                colBoundary2, rowBoundary1, colBoundary2, height
        }, blackLinePaint);

        // The strip is filled yellow while space is held, green when the input has text, and with
        // the line paint otherwise, checked in that priority.
        if (spaceHeld)
            canvas.drawRect(0, 0, width, rowBoundary1, yellowPaint);
        else if (input != null && input.length() > 0)
            canvas.drawRect(0, 0, width, rowBoundary1, greenPaint);
        else
            canvas.drawRect(0, 0, width, rowBoundary1, blackLinePaint);

        // key press indicator
        switch (lastChar)
        {
            // Each case fills one key cell. The third column runs to width and the bottom row to
            // height, matching the open-ended last bands in getKeyChar. Any lastChar value not
            // listed draws no cell.
            case '1':
                canvas.drawRect(0, rowBoundary1, colBoundary1, rowBoundary2, yellowPaint);
                break;
            case '2':
                canvas.drawRect(colBoundary1, rowBoundary1, colBoundary2, rowBoundary2, yellowPaint);
                break;
            case '3':
                canvas.drawRect(colBoundary2, rowBoundary1, width, rowBoundary2, yellowPaint);
                break;
            case '4':
                canvas.drawRect(0, rowBoundary2, colBoundary1, rowBoundary3, yellowPaint);
                break;
            case '5':
                canvas.drawRect(colBoundary1, rowBoundary2, colBoundary2, rowBoundary3, yellowPaint);
                break;
            case '6':
                canvas.drawRect(colBoundary2, rowBoundary2, width, rowBoundary3, yellowPaint);
                break;
            case '7':
                canvas.drawRect(0, rowBoundary3, colBoundary1, rowBoundary4, yellowPaint);
                break;
            case '8':
                canvas.drawRect(colBoundary1, rowBoundary3, colBoundary2, rowBoundary4, yellowPaint);
                break;
            case '9':
                canvas.drawRect(colBoundary2, rowBoundary3, width, rowBoundary4, yellowPaint);
                break;
            case '*':
                canvas.drawRect(0, rowBoundary4, colBoundary1, height, yellowPaint);
                break;
            case '0':
                canvas.drawRect(colBoundary1, rowBoundary4, colBoundary2, height, yellowPaint);
                break;
            case '#':
                canvas.drawRect(colBoundary2, rowBoundary4, width, height, yellowPaint);
                break;
            default:
                // nothing held down
                break;
        }

        // In T9 mode the strip shows the raw input, and the keys show only their digits.
        if (t9Mode)
        {
            // When the input is wider than the bitmap, the text size drops by one unit per pass
            // until the input fits. The text is drawn, then the original size is restored so the
            // next draw starts from it. Example: if size 20 is too wide and size 17 fits, the loop
            // runs three times.
            if (blackPaint.measureText(input.toString()) > width)
            {
                final float origTextSize = blackPaint.getTextSize();
                float size = origTextSize;

                while (blackPaint.measureText(input.toString()) > width)
                    blackPaint.setTextSize(--size);

                canvas.drawText(input.toString(), 0, 25, blackPaint);
                blackPaint.setTextSize(origTextSize);
            }
            else
                canvas.drawText(input.toString(), 0, 25, blackPaint);

            // Each label sits 21 px right of its column's left edge, with its baseline 4 px above
            // the lower boundary of the key's row.
            canvas.drawText("1", 21, rowBoundary2 - 4, whitePaint);
            canvas.drawText("2", colBoundary1 + 21, rowBoundary2 - 4, whitePaint);
            canvas.drawText("3", colBoundary2 + 21, rowBoundary2 - 4, whitePaint);
            canvas.drawText("4", 21, rowBoundary3 - 4, whitePaint);
            canvas.drawText("5", colBoundary1 + 21, rowBoundary3 - 4, whitePaint);
            canvas.drawText("6", colBoundary2 + 21, rowBoundary3 - 4, whitePaint);
            canvas.drawText("7", 21, rowBoundary4 - 4, whitePaint);
            canvas.drawText("8", colBoundary1 + 21, rowBoundary4 - 4, whitePaint);
            canvas.drawText("9", colBoundary2 + 21, rowBoundary4 - 4, whitePaint);
            canvas.drawText("*", 21, height - 4, whitePaint);
            canvas.drawText("0", colBoundary1 + 21, height - 4, whitePaint);
            canvas.drawText("#", colBoundary2 + 21, height - 4, whitePaint);
        }
        else
        {
            // Outside T9 mode the strip shows the selected contact if there is one, and the input
            // otherwise.
            final ContactRecord contact = getSelectedContact();

            if (contact != null)
            {
                String displayName = contact.getDisplayName();
                // firstNumberIndex and defaultIndex bound the part of the display name that is
                // drawn in red.
                int startHighlight = contact.firstNumberIndex;
                int endHighlight = contact.defaultIndex;

                // If the name up to the end of the highlight is wider than the bitmap, leading
                // characters are dropped one at a time. Both indices shift left with each drop, so
                // the highlighted part stays in view. Example: dropping two characters turns the
                // range 10..14 into 8..12.
                if (blackSmallPaint.measureText(displayName.substring(0, endHighlight)) > width)
                {
                    while (blackSmallPaint.measureText(displayName.substring(0,
                            endHighlight)) > width)
                    {
                        displayName = displayName.substring(1);
                        startHighlight--;
                        endHighlight--;
                    }
                }

                // The full name is drawn first. The highlighted range is then redrawn in red at an
                // x equal to the measured width of the text before it, so it covers the same
                // glyphs.
                canvas.drawText(displayName, 0, 23, blackSmallPaint);
                canvas.drawText(displayName, startHighlight, endHighlight,
                        blackSmallPaint.measureText(displayName.substring(0, startHighlight)), 23, redPaint);
            }
            else
            {
                if (blackPaint.measureText(input.toString()) > width)
                {
                    final float origTextSize = blackPaint.getTextSize();
                    float size = origTextSize;

                    while (blackPaint.measureText(input.toString()) > width)
                        blackPaint.setTextSize(--size);

                    canvas.drawText(input.toString(), 0, 25, blackPaint);
                    blackPaint.setTextSize(origTextSize);
                }
                else
                    canvas.drawText(input.toString(), 0, 25, blackPaint);
            }

            // The letter table is EN unless showSecondary is set; then it is the sender's second
            // language, which may be null. The label text size depends on which table is chosen.
            final String currentChartTable = showSecondary ? sender.secondLanguage : "EN";
            if ("RU".equals(currentChartTable) || "UA".equals(currentChartTable)
                    || "BE".equals(currentChartTable) || "MK".equals((currentChartTable)))
                smallPaint.setTextSize(12.0f);
            else if (null == currentChartTable
                    || "EL".equals(currentChartTable) || "HE".equals(currentChartTable))
                smallPaint.setTextSize(18.0f);
            else
                smallPaint.setTextSize(15.0f);

            // chars[0] through chars[7] label keys 2 to 9 in order. Keys 1, *, 0 and # keep fixed
            // labels.
            final String[] chars = charTables.get(currentChartTable);

            canvas.drawText("1", 21, rowBoundary2 - 4, whitePaint);
            canvas.drawText(chars[0], colBoundary1 + 21, rowBoundary2 - 4, smallPaint);
            canvas.drawText(chars[1], colBoundary2 + 21, rowBoundary2 - 4, smallPaint);
            canvas.drawText(chars[2], 21, rowBoundary3 - 4, smallPaint);
            canvas.drawText(chars[3], colBoundary1 + 21, rowBoundary3 - 4, smallPaint);
            canvas.drawText(chars[4], colBoundary2 + 21, rowBoundary3 - 4, smallPaint);
            canvas.drawText(chars[5], 21, rowBoundary4 - 4, smallPaint);
            canvas.drawText(chars[6], colBoundary1 + 21, rowBoundary4 - 4, smallPaint);
            canvas.drawText(chars[7], colBoundary2 + 21, rowBoundary4 - 4, smallPaint);
            canvas.drawText("*", 21, height - 4, whitePaint);
            canvas.drawText("0,.", colBoundary1 + 21, height - 4, whitePaint);
            canvas.drawText("#", colBoundary2 + 21, height - 4, whitePaint);
        }

        // The finished bitmap goes to the sender for display, and draw produces no other output.
        sender.showBanner(bitmap);
    }

    /**
     * This uses the same width source as draw, so anything sized from it matches the bitmap.
     */
    @Override
    final int getWidth()
    {
        return KeypadBitmap.getControlWidth(context);
    }

    @Override
    final int getHeight()
    {
        return KeypadBitmap.getControlHeight(context);
    }
}
