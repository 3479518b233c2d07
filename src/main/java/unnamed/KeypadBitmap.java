/*
 * Renders a touch keypad with a text area into a bitmap and maps touch positions back to keys, for
 * a control whose size comes from dimension resources. The constructor renders a hint image once.
 * Each draw() call builds a fresh bitmap from the inherited state (text, pendingKey, spacePending,
 * suggestions, inputMode, capitalizeNext), passes it to sender.showBanner and then recycles it.
 * keyAt and draw read the same boundary fields, so moving a row or column edge moves both the
 * drawn grid and the hit areas. The top band, down to firstRowEnd, holds the typed text, the
 * suggestion and the mode tag; below it sits a 3x3 grid of keys.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import eir.writer.sms.R;

public final class KeypadBitmap extends PredictiveTextInput {
    /**
     * Right edges, in pixels, of the first and second key columns. The third column runs to
     * cellHeight, which serves as the full bitmap width here.
     */
    private int firstColumnEnd = 42;
    private int secondColumnEnd = 85;
    /**
     * Lower edges of the top band and of the first two key rows. The last row runs to cellWidth,
     * which is the bitmap height.
     */
    private int firstRowEnd = 38;
    private int secondRowEnd = 68;
    private int thirdRowEnd = 98;
    /**
     * Width of the left and right strips of the top band that keyAt reports as 'c' and 'k'.
     */
    private int inset = 25;
    /**
     * Height of the strip at the very top, where the suggestion is drawn on baseline 12. Only
     * touches above it can return 'a'.
     */
    private int topBandEnd = 12;

    public KeypadBitmap(Context c, SmsSender sender) {
        super(c, sender);
        // The hint covers the whole top band, cellHeight wide and firstRowEnd tall. draw() paints
        // it at the origin when the text is empty.
        hintBitmap = Bitmap.createBitmap(cellHeight, firstRowEnd, Bitmap.Config.ARGB_8888);
        hintBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        Canvas canvas = new Canvas(hintBitmap);
        TextView t = new TextView(c);
        t.setTextSize(9.0f);
        t.setTextColor(Color.WHITE);
        t.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        t.setGravity(Gravity.CENTER);
        // The TextView is never attached to a window, so it is laid out by hand to the hint's
        // size. Without this it has zero size and draws nothing; Gravity.CENTER then centers the
        // text in that box.
        t.layout(0, 0, cellHeight, firstRowEnd);
        t.setText(R.string.use_template);
        t.draw(canvas);
    }

    public static int getControlWidth(Context context) {
        // Returns the dimension converted to whole pixels. getWidth uses it, and WarningBitmap
        // uses it for its narrow layout.
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_control_width);
    }

    public static int getControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_control_height);
    }

    // Maps a touch position to the key it hits: the top band holds 'c', 'k' and the suggestion, below it a 3x3 keypad
    @Override
    final char keyAt(int x, int y) {
        // Each edge is inclusive, so a touch exactly on a line belongs to the row above or the
        // column to the left. For example, (50, 80) lies past 42 but within 85, and between 68 and
        // 98, so it returns '5'.
        if (y <= firstRowEnd) {
            if (x <= inset) {
                return 'c';
            }
            if (x > cellHeight - inset) {
                return 'k';
            }
            // Between the two side strips a touch returns ' '. It returns 'a' only when a
            // suggestion index is set and y is above topBandEnd, where the suggestion is drawn.
            if (suggestionIndex < 0 || y >= topBandEnd) {
                return ' ';
            }
            return 'a';
        } else if (y <= secondRowEnd) {
            if (x <= firstColumnEnd) {
                return '1';
            }
            if (x <= secondColumnEnd) {
                return '2';
            }
            return '3';
        } else if (y <= thirdRowEnd) {
            if (x <= firstColumnEnd) {
                return '4';
            }
            if (x <= secondColumnEnd) {
                return '5';
            }
            return '6';
        } else if (x <= firstColumnEnd) {
            return '7';
        } else {
            if (x <= secondColumnEnd) {
                return '8';
            }
            return '9';
        }
    }

    @Override
    final void draw() {
        // A new bitmap is made on every call. Its width is cellHeight and its height is cellWidth,
        // which matches the coordinates below: x runs to cellHeight and y runs to cellWidth.
        bitmap = Bitmap.createBitmap(cellHeight, cellWidth, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        // Horizontal lines at the three row ends span the full width. The column lines in the next
        // call start at firstRowEnd, which leaves the top band undivided.
        canvas.drawLines(new float[]{0.0f, (float) firstRowEnd, (float) cellHeight, (float) firstRowEnd, 0.0f, (float) secondRowEnd, (float) cellHeight, (float) secondRowEnd, 0.0f, (float) thirdRowEnd, (float) cellHeight, (float) thirdRowEnd}, underlinePaint);
        canvas.drawLines(new float[]{(float) firstColumnEnd, (float) firstRowEnd, (float) firstColumnEnd, (float) cellWidth, (float) secondColumnEnd, (float) firstRowEnd, (float) secondColumnEnd, (float) cellWidth}, underlinePaint);
        // The top band is filled with selectionPaint while a space is pending, with underlinePaint
        // plus the hint when the text is empty, and with cursorPaint otherwise. Over the
        // pending-space fill, the hint appears only if the text is also empty.
        if (spacePending) {
            canvas.drawRect(0.0f, 0.0f, (float) cellHeight, (float) firstRowEnd, selectionPaint);
            if (text == null || text.length() == 0) {
                canvas.drawBitmap(hintBitmap, 0.0f, 0.0f, null);
            }
        } else if (text == null || text.length() <= 0) {
            canvas.drawRect(0.0f, 0.0f, (float) cellHeight, (float) firstRowEnd, underlinePaint);
            canvas.drawBitmap(hintBitmap, 0.0f, 0.0f, null);
        } else {
            canvas.drawRect(0.0f, 0.0f, (float) cellHeight, (float) firstRowEnd, cursorPaint);
        }
        // Only keys '1' to '9' get a highlighted cell; any other pendingKey draws none. Each
        // rectangle uses the same edges that keyAt tests.
        switch (pendingKey) {
            case '1':
                canvas.drawRect(0.0f, (float) firstRowEnd, (float) firstColumnEnd, (float) secondRowEnd, selectionPaint);
                break;
            case '2':
                canvas.drawRect((float) firstColumnEnd, (float) firstRowEnd, (float) secondColumnEnd, (float) secondRowEnd, selectionPaint);
                break;
            case '3':
                canvas.drawRect((float) secondColumnEnd, (float) firstRowEnd, (float) cellHeight, (float) secondRowEnd, selectionPaint);
                break;
            case '4':
                canvas.drawRect(0.0f, (float) secondRowEnd, (float) firstColumnEnd, (float) thirdRowEnd, selectionPaint);
                break;
            case '5':
                canvas.drawRect((float) firstColumnEnd, (float) secondRowEnd, (float) secondColumnEnd, (float) thirdRowEnd, selectionPaint);
                break;
            case '6':
                canvas.drawRect((float) secondColumnEnd, (float) secondRowEnd, (float) cellHeight, (float) thirdRowEnd, selectionPaint);
                break;
            case '7':
                canvas.drawRect(0.0f, (float) thirdRowEnd, (float) firstColumnEnd, (float) cellWidth, selectionPaint);
                break;
            case '8':
                canvas.drawRect((float) firstColumnEnd, (float) thirdRowEnd, (float) secondColumnEnd, (float) cellWidth, selectionPaint);
                break;
            case '9':
                canvas.drawRect((float) secondColumnEnd, (float) thirdRowEnd, (float) cellHeight, (float) cellWidth, selectionPaint);
                break;
        }
        String[] labels;
        int i;
        // The typed text is wrapped over up to three lines, with a smaller font the longer it gets
        String toDraw = text.toString();
        float end = bodyTextPaint.measureText(toDraw);
        if (bodyTextPaint.measureText(toDraw) <= ((float) cellHeight)) {
            canvas.drawText(toDraw, 0.0f, 25.0f, bodyTextPaint);
            canvas.drawLine(end, 25.0f, end, 0.0f, underlinePaint);
        } else if (bodyTextPaint.measureText(toDraw) <= ((float) (cellHeight * 2))) {
            int count = toDraw.length();
            StringBuilder line = new StringBuilder();
            i = 0;
            // The width test runs before each append, so the loop stops one character past the
            // fit. With cellHeight 100 and 10 px characters it appends 11 and ends with i = 11. It
            // then draws the first 10 and starts the second line at index i - 1 = 10.
            while (i < count && bodyTextPaint.measureText(line.toString()) <= ((float) cellHeight)) {
                line.append(toDraw.charAt(i));
                i++;
            }
            canvas.drawText(line.toString().substring(0, i - 1), 0.0f, 19.0f, bodyTextPaint);
            canvas.drawText(toDraw.substring(i - 1), 0.0f, 38.0f, bodyTextPaint);
            end = bodyTextPaint.measureText(toDraw.substring(i - 1));
            canvas.drawLine(end, 38.0f, end, 19.0f, underlinePaint);
        } else {
            // bodyTextPaint is shared with later draws, so its size is saved here and restored at
            // the end of this branch.
            float orgSize = bodyTextPaint.getTextSize();
            bodyTextPaint.setTextSize(13.0f);
            if (bodyTextPaint.measureText(toDraw) <= ((float) (cellHeight * 3))) {
                StringBuilder line;
                float x;
                int j;
                int length = toDraw.length();
                line = new StringBuilder();
                i = 0;
                while (i < length && bodyTextPaint.measureText(line.toString()) <= ((float) cellHeight)) {
                    line.append(toDraw.charAt(i));
                    i++;
                }
                canvas.drawText(line.toString().substring(0, i - 1), 0.0f, 13.0f, bodyTextPaint);
                // Stepping i back by one makes the overflowing character the first one on the
                // second line, as in the two-line case.
                i--;
                line = new StringBuilder();
                j = i;
                while (j < length && bodyTextPaint.measureText(line.toString()) <= ((float) cellHeight)) {
                    line.append(toDraw.charAt(j));
                    j++;
                }
                // If the scan reached the end of the text, the second line is the last one and
                // gets the caret. Otherwise the rest, from j on, goes on a third line at baseline
                // 39.
                if (j == length) {
                    canvas.drawText(line.toString(), 0.0f, 26.0f, bodyTextPaint);
                    x = bodyTextPaint.measureText(line.toString());
                    canvas.drawLine(x, 26.0f, x, 13.0f, underlinePaint);
                } else {
                    canvas.drawText(line.toString(), 0.0f, 26.0f, bodyTextPaint);
                    canvas.drawText(toDraw.substring(j), 0.0f, 39.0f, bodyTextPaint);
                    x = bodyTextPaint.measureText(toDraw.substring(j));
                    canvas.drawLine(x, 39.0f, x, 26.0f, underlinePaint);
                }
            } else {
                // At 10 px the text is set on baselines 9, 19, 29 and, if needed, 39.
                bodyTextPaint.setTextSize(10.0f);
                int j;
                int length = toDraw.length();
                StringBuilder line = new StringBuilder();
                i = 0;
                while (i < length && bodyTextPaint.measureText(line.toString()) <= ((float) cellHeight)) {
                    line.append(toDraw.charAt(i));
                    i++;
                }
                canvas.drawText(line.toString().substring(0, i - 1), 0.0f, 9.0f, bodyTextPaint);
                line = new StringBuilder();
                // Each line after the first starts at the character that overflowed the one before.
                j = i - 1;
                while (j < length && bodyTextPaint.measureText(line.toString()) <= ((float) cellHeight)) {
                    line.append(toDraw.charAt(j));
                    j++;
                }
                canvas.drawText(line.toString().substring(0, line.length() - 1), 0.0f, 19.0f, bodyTextPaint);
                line = new StringBuilder();
                i = j - 1;
                while (i < length && bodyTextPaint.measureText(line.toString()) <= ((float) cellHeight)) {
                    line.append(toDraw.charAt(i));
                    i++;
                }
                // If the third scan ran out of text, the third line is the last one and gets the
                // caret. Otherwise that line is trimmed like the earlier ones, and everything from
                // i - 1 on goes on a fourth line.
                if (i == length) {
                    canvas.drawText(line.toString(), 0.0f, 29.0f, bodyTextPaint);
                    end = bodyTextPaint.measureText(line.toString());
                    canvas.drawLine(end, 29.0f, end, 19.0f, underlinePaint);
                } else {
                    canvas.drawText(line.toString().substring(0, line.length() - 1), 0.0f, 29.0f, bodyTextPaint);
                    canvas.drawText(toDraw.substring(i - 1), 0.0f, 39.0f, bodyTextPaint);
                    end = bodyTextPaint.measureText(toDraw.substring(i - 1));
                    canvas.drawLine(end, 39.0f, end, 29.0f, underlinePaint);
                }
            }
            // This one restore covers both the 13 px and 10 px paths.
            bodyTextPaint.setTextSize(orgSize);
        }
        // The suggestion is drawn only when its index lies inside the array. Its baseline of 12
        // matches topBandEnd, the strip where keyAt returns 'a'.
        if (suggestions != null && suggestions.length > suggestionIndex && suggestionIndex >= 0) {
            canvas.drawText(suggestions[suggestionIndex], (float) (cellHeight / 2), 12.0f, hintTextPaint);
        }
        // A small dot in the top-left corner uses strokePaint when the next letter will be
        // capitalized, and grayPaint otherwise.
        canvas.drawCircle(6.0f, 6.0f, 3.0f, capitalizeNext ? strokePaint : grayPaint);
        // The mode tag sits at x = cellHeight in the top band. Modes 2 and 4 are green and the
        // other listed modes yellow. Any other mode shows '?' in whatever colour the paint had
        // from the last draw.
        switch (inputMode) {
            case 0:
                toDraw = "1";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            case 1:
                toDraw = "A";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            case 2:
                toDraw = "A+";
                rightTextPaint.setColor(Color.GREEN);
                break;
            case 3:
                toDraw = "Б";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            case 4:
                toDraw = "Б+";
                rightTextPaint.setColor(Color.GREEN);
                break;
            case 5:
                toDraw = ":-)";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            default:
                toDraw = "?";
                break;
        }
        canvas.drawText(toDraw, (float) cellHeight, 12.0f, rightTextPaint);
        // Labels are placed 21 px right of each column's left edge, on a baseline 7 px above the
        // row's lower edge. Mode 0 shows digits, with the last key also marked 0, and mode 5 shows
        // EMOTICONS entries 0 to 8 in key order.
        if (inputMode == 0) {
            canvas.drawText("1", 21.0f, (float) (secondRowEnd - 7), primaryTextPaint);
            canvas.drawText("2", (float) (firstColumnEnd + 21), (float) (secondRowEnd - 7), primaryTextPaint);
            canvas.drawText("3", (float) (secondColumnEnd + 21), (float) (secondRowEnd - 7), primaryTextPaint);
            canvas.drawText("4", 21.0f, (float) (thirdRowEnd - 7), primaryTextPaint);
            canvas.drawText("5", (float) (firstColumnEnd + 21), (float) (thirdRowEnd - 7), primaryTextPaint);
            canvas.drawText("6", (float) (secondColumnEnd + 21), (float) (thirdRowEnd - 7), primaryTextPaint);
            canvas.drawText("7", 21.0f, (float) (cellWidth - 7), primaryTextPaint);
            canvas.drawText("8", (float) (firstColumnEnd + 21), (float) (cellWidth - 7), primaryTextPaint);
            canvas.drawText("9/0", (float) (secondColumnEnd + 21), (float) (cellWidth - 7), primaryTextPaint);
        } else if (inputMode == 5) {
            canvas.drawText(EMOTICONS[0], 21.0f, (float) (secondRowEnd - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[1], (float) (firstColumnEnd + 21), (float) (secondRowEnd - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[2], (float) (secondColumnEnd + 21), (float) (secondRowEnd - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[3], 21.0f, (float) (thirdRowEnd - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[4], (float) (firstColumnEnd + 21), (float) (thirdRowEnd - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[5], (float) (secondColumnEnd + 21), (float) (thirdRowEnd - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[6], 21.0f, (float) (cellWidth - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[7], (float) (firstColumnEnd + 21), (float) (cellWidth - 7), primaryTextPaint);
            canvas.drawText(EMOTICONS[8], (float) (secondColumnEnd + 21), (float) (cellWidth - 7), primaryTextPaint);
        } else {
            // Modes 3 and 4 use the second language; every other mode reaching here uses the
            // first. Key 1 always shows punctuation, and keys 2 to 9 show the first eight entries
            // of that language's table.
            String lang = (inputMode == 3 || inputMode == 4) ? sender.secondLanguage : sender.firstLanguage;
            String[] charMap = charTables.get(lang);
            // The label size depends on the language code: 12 px for the four codes listed here,
            // 18 px for a null code and the two codes listed next, and 15 px for any other code.
            if ("RU".equals(lang) || "UA".equals(lang) || "BE".equals(lang) || "MK".equals(lang)) {
                labelTextPaint.setTextSize(12.0f);
            } else if (lang == null || "EL".equals(lang) || "HE".equals(lang)) {
                labelTextPaint.setTextSize(18.0f);
            } else {
                labelTextPaint.setTextSize(15.0f);
            }
            labels = new String[charMap.length];
            // Only indices 0 to 7 are filled, so charMap needs at least eight entries. Labels are
            // lowercased in the current locale unless capitalizeNext is set.
            for (i = 0; i <= 7; i++) {
                labels[i] = capitalizeNext ? charMap[i] : charMap[i].toLowerCase(currentLocale());
            }
            canvas.drawText(".,?!", 21.0f, (float) (secondRowEnd - 7), labelTextPaint);
            canvas.drawText(labels[0], (float) (firstColumnEnd + 21), (float) (secondRowEnd - 7), labelTextPaint);
            canvas.drawText(labels[1], (float) (secondColumnEnd + 21), (float) (secondRowEnd - 7), labelTextPaint);
            canvas.drawText(labels[2], 21.0f, (float) (thirdRowEnd - 7), labelTextPaint);
            canvas.drawText(labels[3], (float) (firstColumnEnd + 21), (float) (thirdRowEnd - 7), labelTextPaint);
            canvas.drawText(labels[4], (float) (secondColumnEnd + 21), (float) (thirdRowEnd - 7), labelTextPaint);
            canvas.drawText(labels[5], 21.0f, (float) (cellWidth - 7), labelTextPaint);
            canvas.drawText(labels[6], (float) (firstColumnEnd + 21), (float) (cellWidth - 7), labelTextPaint);
            canvas.drawText(labels[7], (float) (secondColumnEnd + 21), (float) (cellWidth - 7), labelTextPaint);
        }
        // The bitmap is recycled as soon as showBanner returns, so showBanner must be done with it
        // by then. The next draw() creates a new one.
        sender.showBanner(bitmap);
        bitmap.recycle();
    }

    @Override
    final int getWidth() {
        // Reads the same dimension resources as the static getters, through the inherited context.
        return getControlWidth(context);
    }

    @Override
    final int getHeight() {
        return getControlHeight(context);
    }
}
