/*
 * Draws a larger twelve-key phone keypad into a bitmap, maps touches to keys, and edits the typed
 * input from touch events. The constructor sets pixel boundaries that getKeyChar and draw share.
 * onTouchEvent appends keys, swaps some last characters for punctuation, and commits the selection
 * from the top strip, usually followed by draw. draw rebuilds the bitmap and passes it to
 * sender.showBanner. onOptionsKey builds a menu whose ids are handled by onMenuItemSelected, and
 * the back key hides the message just as cancel does.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import eir.writer.sms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Larger phone keypad with a context menu.
 */
public final class MenuKeypad extends T9SearchBase
{
    /** Boundaries. */
    private int rowBoundary1, colBoundary1, rowBoundary2, colBoundary2, rowBoundary3, rowBoundary4;

    /**
     * Ctor.
     * @param context Context.
     * @param sender Sender.
     */
    public MenuKeypad(final Context context, final SmsSender sender)
    {
        super(context, sender);

        // Columns are x 0..73, 74..147, and 148 onward. Key rows are y 37..71, 72..106, 107..141,
        // and 142 downward, which leaves y 0..36 for the text strip.
        colBoundary1 = 73;
        colBoundary2 = 147;

        rowBoundary1 = 36;
        rowBoundary2 = 71;
        rowBoundary3 = 106;
        rowBoundary4 = 141;

        // increase sizes
        whitePaint.setTextSize(23.0f);
        // These sizes replace the ones on paints declared outside this class. Outside T9 mode,
        // draw resets smallPaint's size on every call, so the value set here only lasts until
        // then.
        blackPaint.setTextSize(26.0f);
        smallPaint.setTextSize(18.0f);
        blackSmallPaint.setTextSize(21.0f);
        redPaint.setTextSize(21.0f);
    }

    /**
     * The nesting matches the compact keypad: the top strip returns ' ', otherwise x picks the
     * column and y picks the row. Each boundary value belongs to the band above it or to its left.
     * Example: x=100 falls in 74..147 and y=120 falls in 107..141, giving '8'.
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

    @Override
    public final void onTouchEvent(final TouchEvent event)
    {
        // The key is resolved from the event coordinates before any branch, so every action sees
        // the same key.
        final char keyChar = getKeyChar(event.x, event.y);
        // A press starts a new hold and a release ends it, so the next long press may commit again.
        if (event.action != 1)
            longPressed = false;

        // Action 1 never appends. It either commits from the top strip or rewrites the last
        // character. Only a non-1 action clears longPressed, so within one hold the top strip
        // commits at most once.
        if (event.action == 1)
        {
            if (keyChar == ' ')
            {
                // A commit needs non-empty input, no earlier commit in this hold, and an elapsed
                // throttle. Unlike the other branches, this one does not call draw.
                if (input.length() > 0 && !longPressed && throttleElapsed())
                {
                    commitSelection();
                    longPressed = true;
                }
            }
            else if (t9Mode && input.length() == 1 && keyChar == '0')
            {
                // When exactly one character is entered, key 0 replaces it with '+', whatever that
                // character was. Example: input "0" becomes "+".
                input.deleteCharAt(input.length() - 1);
                input.append('+');
                draw();
            }
            else if (t9Mode && input.length() > 1)
            {
                // replace number or other specials
                if (keyChar == '1')
                {
                    // For longer input, key 1 replaces the last character with ';' and key 2
                    // replaces it with ','. Other keys leave the input unchanged. Example: input
                    // "12" with key 2 becomes "1,".
                    input.deleteCharAt(input.length() - 1);
                    input.append(';');
                    draw();
                }
                else if (keyChar == '2')
                {
                    input.deleteCharAt(input.length() - 1);
                    input.append(',');
                    draw();
                }
            }
        }
        else if (event.action == 2)
        {
            // Action 2 records the key. The top strip sets spaceHeld; any other key becomes
            // lastChar and is appended to the input.
            if (keyChar == ' ')
                spaceHeld = true;
            else
            {
                lastChar = keyChar;
                input.append(keyChar);
            }

            // always play keypress tone
            playKeyTone(keyChar);

            // update display
            draw();

            // The first draw shows the highlight, and it is cleared afterwards. spaceHeld goes
            // false and lastChar becomes '!', which matches no case in the switch in draw. As a
            // result, the second draw shows no key pressed.
            if (keyChar == ' ')
                spaceHeld = false;
            else
                lastChar = '!';

            // Contact filtering runs only outside T9 mode and only once the input has text. It
            // runs before the final draw so the strip shows the new selection.
            if (!t9Mode && input != null && input.length() > 0)
                filterContacts();

            draw();
        }
        else if (event.action != 0)
        {
            greenPaint = new TextPaint();
            greenPaint.setColor(Color.GREEN);
        }
    }

    /**
     * The ids match the menu built in onOptionsKey: 0 commits, 1 hides the message. Other ids are
     * ignored.
     */
    @Override
    public final void onMenuItemSelected(final int id)
    {
        if (id == 0)
            commitSelection();
        else if (id == 1)
            sender.showNoMessage();
    }

    /**
     * The layout matches the compact keypad, scaled to the larger boundaries. The bitmap is
     * rebuilt on each call, and its size comes from T9KeyboardView.
     */
    @Override
    final void draw()
    {
        final int width = T9KeyboardView.getControlWidth(context);
        final int height = T9KeyboardView.getControlHeight(context);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);

        canvas.drawLines(new float[] {
                0, rowBoundary1, width, rowBoundary1,
                0, rowBoundary2, width, rowBoundary2,
                0, rowBoundary3, width, rowBoundary3,
                0, rowBoundary4, width, rowBoundary4
        }, blackLinePaint);

        canvas.drawLines(new float[] {
                colBoundary1, rowBoundary1, colBoundary1, height,
                colBoundary2, rowBoundary1, colBoundary2, height
        }, blackLinePaint);

        // The strip fill follows a priority: yellow while space is held, then green for non-empty
        // input, and the line paint otherwise.
        if (spaceHeld)
            canvas.drawRect(0, 0, width, rowBoundary1, yellowPaint);
        else if (input != null && input.length() > 0)
            canvas.drawRect(0, 0, width, rowBoundary1, greenPaint);
        else
            canvas.drawRect(0, 0, width, rowBoundary1, blackLinePaint);

        // key press indicator
        switch (lastChar)
        {
            // Each case fills one cell. The right column runs to width and the bottom row to
            // height, matching the open-ended last bands in getKeyChar. '!' and any other unlisted
            // value draw no cell.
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

        // Labels go 35 px right of each column's left edge, with the baseline 10 px above the
        // lower boundary of the key's row.
        final int offsetX = 35, offsetY = 10;

        if (t9Mode)
        {
            // Input that is too wide is drawn at a text size lowered by one unit per pass until it
            // fits. The original size is then restored, so the shared paint is unchanged for the
            // next draw.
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

            canvas.drawText("1", offsetX, rowBoundary2 - offsetY, whitePaint);
            canvas.drawText("2", colBoundary1 + offsetX, rowBoundary2 - offsetY, whitePaint);
            canvas.drawText("3", colBoundary2 + offsetX, rowBoundary2 - offsetY, whitePaint);
            canvas.drawText("4", offsetX, rowBoundary3 - offsetY, whitePaint);
            canvas.drawText("5", colBoundary1 + offsetX, rowBoundary3 - offsetY, whitePaint);
            canvas.drawText("6", colBoundary2 + offsetX, rowBoundary3 - offsetY, whitePaint);
            canvas.drawText("7", offsetX, rowBoundary4 - offsetY, whitePaint);
            canvas.drawText("8", colBoundary1 + offsetX, rowBoundary4 - offsetY, whitePaint);
            canvas.drawText("9", colBoundary2 + offsetX, rowBoundary4 - offsetY, whitePaint);
            canvas.drawText("*", offsetX, height - offsetY, whitePaint);
            canvas.drawText("0", colBoundary1 + offsetX, height - offsetY, whitePaint);
            canvas.drawText("#", colBoundary2 + offsetX, height - offsetY, whitePaint);
        }
        else
        {
            // Outside T9 mode the strip shows the selected contact if there is one, and the input
            // otherwise.
            final ContactRecord contact = getSelectedContact();

            if (contact != null)
            {
                String displayName = contact.getDisplayName();
                int startHighlight = contact.firstNumberIndex;
                int endHighlight = contact.defaultIndex;

                // Leading characters are trimmed until the name up to the highlight end fits the
                // width. Both indices shift left by one per trimmed character, so the red part
                // stays visible.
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

                // The red range is drawn over the full name at the measured width of the text
                // before it, so it covers the same glyphs.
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
            // language, possibly null. smallPaint's size is set again on every draw. For RU, UA,
            // BE, MK, null, EL and HE this overrides the constructor's 18; every other table keeps
            // 18.
            final String currentChartTable = showSecondary ? sender.secondLanguage : "EN";
            if ("RU".equals(currentChartTable) || "UA".equals(currentChartTable)
                    || "BE".equals(currentChartTable) || "MK".equals((currentChartTable)))
                smallPaint.setTextSize(16.0f);
            else if (null == currentChartTable
                    || "EL".equals(currentChartTable) || "HE".equals(currentChartTable))
                smallPaint.setTextSize(21.0f);
            else
                smallPaint.setTextSize(18.0f);

            // chars[0] through chars[7] label keys 2 to 9. Keys 1, *, 0 and # keep fixed labels.
            final String[] chars = charTables.get(currentChartTable);

            canvas.drawText("1", offsetX, rowBoundary2 - offsetY, whitePaint);
            canvas.drawText(chars[0], colBoundary1 + offsetX, rowBoundary2 - offsetY, smallPaint);
            canvas.drawText(chars[1], colBoundary2 + offsetX, rowBoundary2 - offsetY, smallPaint);
            canvas.drawText(chars[2], offsetX, rowBoundary3 - offsetY, smallPaint);
            canvas.drawText(chars[3], colBoundary1 + offsetX, rowBoundary3 - offsetY, smallPaint);
            canvas.drawText(chars[4], colBoundary2 + offsetX, rowBoundary3 - offsetY, smallPaint);
            canvas.drawText(chars[5], offsetX, rowBoundary4 - offsetY, smallPaint);
            canvas.drawText(chars[6], colBoundary1 + offsetX, rowBoundary4 - offsetY, smallPaint);
            canvas.drawText(chars[7], colBoundary2 + offsetX, rowBoundary4 - offsetY, smallPaint);
            canvas.drawText("*", offsetX, height - offsetY, whitePaint);
            canvas.drawText("0,.", colBoundary1 + offsetX, height - offsetY, whitePaint);
            canvas.drawText("#", colBoundary2 + offsetX, height - offsetY, whitePaint);
        }

        // The finished bitmap is handed to the sender for display.
        sender.showBanner(bitmap);
    }

    /**
     * This uses the same size source as draw, so the view and the bitmap agree.
     */
    @Override
    final int getWidth()
    {
        return T9KeyboardView.getControlWidth(context);
    }

    @Override
    final int getHeight()
    {
        return T9KeyboardView.getControlHeight(context);
    }

    @Override
    public final void onOptionsKey()
    {
        // The base class runs first; the menu is rebuilt on every options key, so it tracks the
        // current query.
        super.onOptionsKey();

        // Menu entries are Bundles that each carry an id and a text. They are collected in a list
        // because the send entry is optional.
        final List<Bundle> bundles= new ArrayList<Bundle>();
        Bundle one;

        // Id 0 must stay in step with onMenuItemSelected, where it triggers commitSelection.
        if (input.length() > 0)
        {
            // only offer sending once something has been entered
            one = new Bundle();
            one.putInt("menuItemId", 0);
            one.putString("menuItemText", context.getString(R.string.context_menu_send_sms2));
            bundles.add(one);
        }

        one = new Bundle();
        one.putInt("menuItemId", 1);
        one.putString("menuItemText", context.getString(android.R.string.cancel));
        bundles.add(one);

        // The list is turned into an array of exact size for sender.showMenu. Cancel is always
        // added, so the menu has one or two entries.
        sender.showMenu(bundles.toArray(new Bundle[bundles.size()]));
    }

    /**
     * The back key has the same effect as choosing cancel.
     */
    @Override
    public final void onBackKey()
    {
        sender.showNoMessage();
    }
}
