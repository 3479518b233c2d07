/*
 * Shows message templates in two modes and appends the chosen one to the input. List mode shows
 * four 32 px rows per page, starting at templateIndex, with a 40 px pick strip on the left. The
 * single view shows one template, expanded by the sender, above a bottom button. onSwipe pages or
 * steps through the templates and toggles the mode, and onTouchEvent stores the touch point and
 * acts on taps; both redraw through draw, which rebuilds an off-screen bitmap and passes it to
 * sender.showBanner. The pending flag blocks previews and the bottom button until touch action 2
 * clears it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ToneGenerator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import eir.writer.sms.R;

/**
 * Message template list.
 */
public final class TemplateListView extends SmsTemplateBase
{
    /** Paint objects. */
    private Paint selectedPaint, dividerPaint, overlayPaint, highlightPaint, lineSeparatorPaint, scrollBarPaint;
    /**
     * centerPaint and centerGrayPaint are center aligned and counterPaint is right aligned. For
     * these paints, the x passed to drawText is the text's center or right end rather than its
     * start.
     */
    private TextPaint textPaint, numberPaint, titlePaint, centerPaint, counterPaint, centerGrayPaint, emptyCellPaint;

    /** Bitmap buffer and draw state. */
    private Bitmap buffer;
    /**
     * This is recreated on every draw; buffer is the bitmap that reaches the sender.
     */
    private Canvas bufferCanvas;
    /**
     * Starts true and is cleared by touch action 2. While it is true, taps cannot open a preview
     * or press the bottom button, and opening a preview sets it again.
     */
    private boolean pending;

    /** Cached touch coordinates. */
    private int touchX, touchY;

    /**
     * Ctor.
     * @param context Context.
     * @param sender Sender.
     */
    public TemplateListView(final Context context, final SmsSender sender)
    {
        super(context, sender);

        pending = true;
        // -1 marks "no touch". It lies above every row and above the bottom button, so draw
        // highlights nothing.
        touchX = touchY = -1;

        textPaint = new TextPaint();
        textPaint.setTextSize(16);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        emptyCellPaint = new TextPaint();
        emptyCellPaint.setTextSize(13);
        emptyCellPaint.setTypeface(Typeface.DEFAULT);
        emptyCellPaint.setColor(Color.LTGRAY);
        emptyCellPaint.setAntiAlias(true);

        numberPaint = new TextPaint();
        numberPaint.setTextSize(13);
        numberPaint.setTypeface(Typeface.DEFAULT);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setAntiAlias(true);

        titlePaint = new TextPaint();
        titlePaint.setTextSize(20);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setAntiAlias(true);

        centerPaint = new TextPaint();
        centerPaint.setTextSize(15);
        centerPaint.setTypeface(Typeface.DEFAULT);
        centerPaint.setColor(Color.BLACK);
        // Center alignment makes drawText's x the text's midpoint, which is why draw passes width
        // / 2.
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setAntiAlias(true);

        counterPaint = new TextPaint();
        counterPaint.setTextSize(13);
        counterPaint.setTypeface(Typeface.DEFAULT);
        counterPaint.setColor(Color.YELLOW);
        // Right alignment makes x the right end of the text; draw passes width, so the counter
        // ends at the right edge.
        counterPaint.setTextAlign(Paint.Align.RIGHT);
        counterPaint.setAntiAlias(true);

        centerGrayPaint = new TextPaint();
        centerGrayPaint.setTextSize(15);
        centerGrayPaint.setTypeface(Typeface.DEFAULT);
        centerGrayPaint.setColor(Color.LTGRAY);
        centerGrayPaint.setTextAlign(Paint.Align.CENTER);
        centerGrayPaint.setAntiAlias(true);

        dividerPaint = new Paint();
        dividerPaint.setColor(0xff666666);

        selectedPaint = new Paint();
        selectedPaint.setColor(0xff0066ff);

        overlayPaint = new Paint();
        overlayPaint.setColor(0x7777c1ff);

        highlightPaint = new Paint();
        highlightPaint.setColor(0xffffcc00);

        lineSeparatorPaint = new Paint();
        lineSeparatorPaint.setStrokeWidth(1);
        lineSeparatorPaint.setColor(Color.YELLOW);

        scrollBarPaint = new Paint();
        scrollBarPaint.setStrokeWidth(2);
        scrollBarPaint.setColor(Color.YELLOW);
        scrollBarPaint.setAntiAlias(true);
    }

    /**
     * Id 3 in the single view, or id 2 in the list, flips the mode. Otherwise ids 0 and 1 move
     * forward and back. Any swipe that changes nothing returns before the vibration and the
     * redraw.
     */
    @Override
    public final void onSwipe(final int id)
    {
        super.onSwipe(id);

        if ((id == 3 && templateLoaded) || (id == 2 && !templateLoaded))
        {
            // toggle between list and single template view
            if (!templateLoaded)
                templateLoaded = true;
            else
                templateLoaded = false;
        }
        else if (templateLoaded)
        {
            if (id == 0)
            {
                // Steps by one template and stops silently at the last one.
                if (templateIndex < templates.length - 1)
                    templateIndex++; // next template
                else
                    return;
            }
            else if (id == 1)
            {
                if (templateIndex > 0)
                    templateIndex--; // previous template
                else
                    return;
            }
            else
                return;
        }
        else
        {
            if (id == 0)
            {
                // A page forward needs a template at the new index. Example: with 10 templates,
                // index 4 moves to 8 because 8 <= 9; from 8 the check 12 <= 9 fails, so the swipe
                // is ignored.
                if (templateIndex + 4 <= templates.length - 1)
                    templateIndex += 4; // go forward through list
                else
                    return;
            }
            else if (id == 1)
            {
                if (templateIndex > 0)
                {
                    // Paging back subtracts 4 when the index is above 4, and goes to 0 otherwise.
                    // Example: index 6 goes to 2, and index 4 goes straight to 0.
                    if (templateIndex > 4)
                        templateIndex -= 4; // go back through list
                    else
                        templateIndex = 0; // go back through list
                }
                else
                    return;
            }
            else
                return;
        }

        // This point is reached only when the mode or the index changed.
        sender.maybeVibrate(100);
        draw();
    }

    @Override
    public final void onTouchEvent(final TouchEvent event)
    {
        // The base class handles the event first.
        super.onTouchEvent(event);

        // Action 0 records the point so draw can highlight the row or button under it.
        if (event.action == 0)
        {
            touchY = event.y;
            touchX = event.x;
            draw();
        }
        else if (event.action == 2)
        {
            // Action 2 clears the point and pending, which re-enables previews and the bottom
            // button.
            touchY = -1;
            touchX = -1;
            pending = false;
            draw();
        }
        else if (event.action == 1)
        {
            if (!templateLoaded)
            {
                // Rows are 32 px tall, so the tapped entry is templateIndex + y/32. With index 4,
                // y=70 gives template 6. Taps on empty templates or past the last one do nothing.
                if (templateIndex + event.y / 32 < templates.length
                        && !TextUtils.isEmpty(templates[templateIndex + event.y / 32]))
                {
                    // Taps left of x 40 land in the pick strip and append the template when the
                    // throttle allows. Taps anywhere else open the template in the single view.
                    if (event.x < 40)
                    {
                        // pick template
                        if (throttleElapsed())
                            appendText(templates[templateIndex + event.y / 32]);
                    }
                    else
                    {
                        // preview template
                        if (!pending)
                        {
                            // Opening a preview resets the touch point and moves templateIndex to
                            // the tapped template. It also sets pending, so further taps do
                            // nothing until the next action 2.
                            templateLoaded = true;
                            touchY = -1;
                            touchX = -1;
                            templateIndex = templateIndex + event.y / 32;
                            draw();
                            pending = true;
                        }
                    }
                }
            }
            else
            {
                // button at the bottom of the template view
                if (!pending)
                {
                    // Only taps in the bottom 32 px count; that is the button area draw paints.
                    if (event.y >= KeypadBitmap.getControlHeight(context)
                            - 32)
                    {
                        if (throttleElapsed())
                        {
                            sender.applyTone(ToneGenerator.TONE_PROP_PROMPT);
                            // The raw template decides the action: text is appended, and an empty
                            // template clears the input.
                            if (!TextUtils.isEmpty(templates[templateIndex]))
                                appendText(templates[templateIndex]);
                            else
                                clearInput();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a black bitmap sized from KeypadBitmap and draws either the list page or the single
     * template into it, then hands it to the sender.
     */
    @Override
    final void draw()
    {
        final int width = KeypadBitmap.getControlWidth(context);
        final int height = KeypadBitmap.getControlHeight(context);

        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        buffer.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        bufferCanvas = new Canvas(buffer);
        bufferCanvas.drawColor(Color.BLACK);

        if (!templateLoaded)
        {
            // Draws up to four rows starting at templateIndex and skips rows past the end of the
            // array.
            for (int i = 0; i < 4; i++)
            {
                if (templateIndex + i < templates.length) // don't draw empty space
                {
                    // A row spans 32i..32i+31. The colour depends on whether touchX is in the
                    // 40-px pick strip on the left.
                    if (touchY >= i * 32 && touchY <= i * 32 + 31)
                    {
                        // draw selection bar
                        if (touchX < 40)
                            bufferCanvas.drawRect(0, 32 * i, width, 32 * i + 31, selectedPaint);
                        else
                            bufferCanvas.drawRect(0, 32 * i, width, 32 * i + 31, highlightPaint);
                    }

                    final String message = templates[templateIndex + i];
                    if (TextUtils.isEmpty(message))
                    {
                        bufferCanvas.drawText(context.getText(R.string.no_message) + "",
                                2, 16 + 32 * i, textPaint);
                    }
                    else
                    {
                        // The shaded 40 px block marks the pick strip, and only non-empty rows get
                        // it.
                        bufferCanvas.drawRect(0, 32 * i + 1, 40, 32 * i + 31, overlayPaint);
                        bufferCanvas.drawText(message, 2, 16 + 32 * i, textPaint);
                    }
                    // The divider is drawn at y 32i+32, the top of the next row.
                    bufferCanvas.drawLine(0, 32 * i + 32, width, 32 * i + 32, dividerPaint);
                }
            }

            bufferCanvas.drawLine(width - 1, 0, width - 1, height, lineSeparatorPaint); // separator line

            // The scroll thumb's height is the view height divided by the number of whole
            // four-template pages. Example: height 128 and 16 templates give a 32 px thumb.
            final int scrollHeight = height / (templates.length / 4);
            // When the current page reaches the end, the thumb is pinned to the bottom. Otherwise
            // it starts at (templateIndex+3)/4 thumb heights down: index 4 gives 1 and index 5
            // gives 2.
            if (templateIndex + 4 >= templates.length)
            {
                // at the end of the list
                bufferCanvas.drawLine(width - scrollBarPaint.getStrokeWidth(),
                        height - scrollHeight,
                        width - scrollBarPaint.getStrokeWidth(),
                        height, scrollBarPaint);
            }
            else
            {
                // still scrolling
                final int startY = ((templateIndex + 3) / 4) * scrollHeight;
                bufferCanvas.drawLine(width - scrollBarPaint.getStrokeWidth(),
                        startY, width - scrollBarPaint.getStrokeWidth(), startY + scrollHeight,
                        scrollBarPaint);
            }
        }
        else
        {
            // single template view
            if (templateIndex >= templates.length)
                templateIndex = templates.length - 1;

            // templateIndex was clamped to the last template just before this. The counter shows
            // it 1-based over the total, right aligned at x = width.
            bufferCanvas.drawText(context.getText(R.string.templates_num) + " " + (templateIndex + 1)
                    + "/" + templates.length, width, 16, counterPaint);

            // The sender expands the template. The text is laid out in a TextView of width by
            // height-56 and drawn into its own bitmap, placed at y 20 below the counter. Its
            // bottom edge lands at 20 + height-56, which is 36 px above the bottom and leaves 4 px
            // above the 32 px button.
            final String message = sender.expandPlaceholders(templates[templateIndex]);
            final Bitmap template = Bitmap.createBitmap(width,
                    height - 56, Bitmap.Config.ARGB_8888);
            template.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            final Canvas templateCanvas = new Canvas(template);
            templateCanvas.drawColor(0xff444444);
            final TextView templateView = new TextView(context);
            templateView.setTextSize(10.0f);
            templateView.setTextColor(Color.WHITE);
            templateView.layout(0, 0, width, height - 56);
            templateView.setText(message);
            templateView.draw(templateCanvas);

            bufferCanvas.drawBitmap(template, 0, 20, null);

            // The button has three states. An empty expanded message shows cancel on the gray
            // fill, a touch inside the button area shows the highlight fill, and otherwise the
            // normal fill is used.
            if (TextUtils.isEmpty(message))
            {
                // empty template: cancel button
                bufferCanvas.drawRect(0, height - 32, width, height, emptyCellPaint);
                bufferCanvas.drawText("" + context.getText(android.R.string.cancel),
                        width / 2, height - 10, centerPaint);
            }
            else if (touchY >= height - 32)
            {
                // pressed button
                bufferCanvas.drawRect(0, height - 32, width, height, highlightPaint);

                // The label depends on whether the sender has a recipient.
                final CharSequence text = sender.hasRecipient()
                        ? context.getText(R.string.send_sms)
                        : context.getText(R.string.choose_template);

                bufferCanvas.drawText(text.toString(), width / 2, height - 10, centerPaint);
            }
            else
            {
                // normal (not pressed) button
                bufferCanvas.drawRect(0, height - 32, width, height, selectedPaint);

                final CharSequence text = sender.hasRecipient()
                        ? context.getText(R.string.send_sms)
                        : context.getText(R.string.choose_template);

                bufferCanvas.drawText(text.toString(), width / 2, height - 10, centerPaint);
            }
        }

        // buffer, rebuilt on this call, is passed to the sender for display.
        sender.showBanner(buffer);
    }

    /**
     * This uses the same size source as draw, so the view and the bitmap agree.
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
