/*
 * Draws a predictive keypad with a text area into a bitmap and turns touch, swipe and menu input
 * into text edits, suggestion choices and calls on the SmsSender. keyAt maps a touch point to a
 * one-character key code using the pixel grid fields, and onTouchEvent acts on that code according
 * to event.action. Most paths end in draw, which rebuilds the frame from shared state (text,
 * wordBuffer, suggestions, suggestionIndex, pendingKey, spacePending, capitalizeNext, inputMode)
 * and passes it to sender.showBanner. onSwipe steps through the suggestions, and onOptionsKey
 * builds the menu whose ids onMenuItemSelected handles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import eir.writer.sms.R;

/**
 * Predictive text keypad, a.k.a. T9 keyboard.
 * 
 * @see PredictiveTextInput
 */public final class T9KeyboardView extends PredictiveTextInput {
    
    /**
     * Grid boundaries in bitmap pixels. The top strip ends at y 28 and the band below it at
     * keypadTop 56, and the three key rows end at 96, 136 and the bitmap height cellWidth. Columns
     * split at x 73 and 145, and edgeInset is the width of the left and right zones in the two
     * upper bands.
     */
    private int column1Edge = 73, column2Edge = 145,
            topRowHeight = 28, keypadTop = 56,
            row2Bottom = 96, row3Bottom = 136,
            edgeInset = 30;

    /**
     * Both sizes are read in pixels from dimension resources, and getWidth and getHeight return
     * them.
     */
    public static int getControlWidth(Context context) {
		return context.getResources().getDimensionPixelSize(
				R.dimen.smart_watch_2_control_width);
	}

	public static int getControlHeight(Context context) {
		return context.getResources().getDimensionPixelSize(
				R.dimen.smart_watch_2_control_height);
	}
    
    /**
     * Text sizes set here are the defaults: draw later resets labelTextPaint per language and
     * changes bodyTextPaint only while drawing. The hint shown over an empty text area is rendered
     * once into hintBitmap, which is cellHeight by keypadTop so it covers that area.
     */
    public T9KeyboardView(Context context, SmsSender sender) {
        super(context, sender);
        primaryTextPaint.setTextSize(23);
        bodyTextPaint.setTextSize(22);
        labelTextPaint.setTextSize(18);
        hintTextPaint.setTextSize(18);
        candidateTextPaint.setTextSize(21);
        rightTextPaint.setTextSize(18);
        
        hintBitmap = Bitmap.createBitmap(cellHeight, keypadTop, Bitmap.Config.ARGB_8888);
        // This bitmap and the one built in draw both use density 160, so drawing hintBitmap onto
        // the draw canvas does not rescale it.
        hintBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        final Canvas hintCanvas = new Canvas(hintBitmap);
        final TextView textview = new TextView(context);
        textview.setTextSize(13);
        textview.setTextColor(Color.WHITE);
        textview.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textview.setGravity(Gravity.CENTER);
        // A TextView that is never attached has no size until it is laid out, so layout gives it
        // the hint bitmap's bounds before draw paints the centred text.
        textview.layout(0, 0, cellHeight, keypadTop);
        textview.setText(R.string.use_template);
        textview.draw(hintCanvas);
    }
    
    /**
     * Tests the y bands from top to bottom, then x within the band. For example, x 100 and y 120
     * lies past row2Bottom 96 but within row3Bottom 136, and 100 falls between 73 and 145, so the
     * key is '5'. In the middle of the top strip the result is 'a' only while suggestionIndex is
     * non-negative, otherwise ' ', and the middle of the second band is always ' '.
     */
    @Override
    final char keyAt(int x, int y) {
        return y <= topRowHeight 
                        ? x <= edgeInset ? 'c' 
                        : x > cellHeight - edgeInset ? 'k'
                        : suggestionIndex >= 0 ? 'a' : ' '
                        : y <= keypadTop ? x <= edgeInset ? 's' 
                        : x > cellHeight - edgeInset ? 'd' : ' ' 
                        : y <= row2Bottom ? x <= column1Edge ? '1' : x <= column2Edge ? '2': '3' 
                        : y <= row3Bottom ? x <= column1Edge ? '4' : x <= column2Edge ? '5': '6' 
                        : x <= column1Edge ? '7' : x <= column2Edge ? '8' : '9';
    }

    /**
     * Direction 1 moves to the next suggestion and 0 to the previous one, staying inside the array
     * and redrawing only when the index moves.
     */
    @Override
    public final void onSwipe(final int direction) {
        if (direction == 1) {
            if((suggestions != null) && (suggestionIndex < suggestions.length - 1)) {
                ++suggestionIndex;
                this.draw();
            }
        } else if (direction == 0) {
            if((suggestions != null) && (suggestionIndex > 0)) {
                --suggestionIndex;
                this.draw();
            }
        }
        
        // These are cleared on every swipe, but they only show on screen at the next draw when the
        // index did not move.
        spacePending = false;
        pendingKey = '!';
    }

    @Override
    public final void onTouchEvent(final TouchEvent event) {
        // Action 0 edits on press, and action 1 handles the middle zone and the mode-0 punctuation
        // swaps. Action 2 accepts a suggestion, and any other action swaps cursorPaint for a blue
        // paint that the next draw uses for the text area.
        final char key = keyAt(event.x, event.y);
        if (event.action == 0) {
            if (key == 'd') {
                // 'd' deletes the last text character, and once text is empty the next letter is
                // marked for capitals and reset is called.
                if (text != null && text.length() > 0) {
                    text.deleteCharAt(text.length() - 1); 
                	previousKey = 'd';
                    if(text.length() == 0) {
                    	capitalizeNext = true;
                        reset();
                    }
                    adjustForPunctuation();
                    
		            // In modes 2 and 4 the digit sequence in wordBuffer is shortened as well and
		            // suggestions are fetched again: with false in mode 2 and true in mode 4, each
		            // guarded by its predictor being non-null.
		            if (wordBuffer != null && wordBuffer.length() > 0) {
		                if (inputMode == 2 && primaryPredictor != null) {
		                	wordBuffer.deleteCharAt(wordBuffer.length() - 1);
		                    fetchSuggestions(false);
		                } else if (inputMode == 4 && secondaryPredictor != null) {
		                	wordBuffer.deleteCharAt(wordBuffer.length() - 1);
		                    fetchSuggestions(true);
		                }
		            }
                }
            } else if (key == 'c') {
            	capitalizeNext = true;
            } else if (key == 'a') {
                // the suggestion is accepted when event.action is 2
            } else if (key == 'k') {
                nextInputMode();
            } else if (key == ' ') {
                spacePending = true;
            } else if (key == 's') {
                text.append(' ');
                reset();
                previousKey = 's';
            } else {
            	// Digit keys become pendingKey, which draw highlights, before appendKey acts on
            	// them.
            	pendingKey = key;
                appendKey();
            }
            
            // Every press is reported through sendKeyEvent and then redrawn, whatever the key.
            sendKeyEvent(key);
            this.draw();
        } else if (event.action == 1) {
            // Releasing in the middle zone sends the text when there is any and opens templates
            // when there is none. In both cases this happens only if throttleElapsed returns true.
            if (key == ' ') {
                if (text.length() > 0) {
                    if (throttleElapsed()) {
                        spacePending = false;
                        pendingKey = '!';
                        sender.setMessageText(text.toString());
                    }
                } else {
                    if (throttleElapsed()) {
                    	pendingKey = '!';
                        spacePending = false;
                        sender.showTemplates();
                    }
                }
            } else if (inputMode == 0 && text.length() == 1 && key == '9') {
                text.deleteCharAt(text.length() - 1);
                text.append('+');
                this.draw();
            } else if (inputMode == 0 && text.length() > 1) {
                if (key == '1') {
                    text.deleteCharAt(text.length() - 1);
                    text.append(';');
                    this.draw();
                } else if (key == '2') {
                    text.deleteCharAt(text.length() - 1);
                    text.append(',');
                    this.draw();
                }
            }
        } else if (event.action == 2) {
            if (key == 'a' && suggestionIndex < suggestions.length) {
                String suggestion = suggestions[suggestionIndex];
                // Finds where the last word starts by walking back over word characters; when the
                // walk stops on a non-word character, the word starts one after it. For "hi th"
                // the walk stops at the space at index 2, so 3 to 5 is replaced. When the walk
                // reaches index 0 it stops without testing it, so index 0 is included.
                int i = text.length() - 1;
                while (i > 0 && isWordChar(text.charAt(i))) {
                	--i;
                }
                if(i != 0) {
                	++i;
                }
                // A capital at the start of the word carries over to the first letter of the
                // suggestion, and a space is appended after it.
                if(Character.isUpperCase(text.charAt(i))) {
                	suggestion = Character.toUpperCase(suggestion.charAt(0)) + suggestion.substring(1);
                }
                text.replace(i, text.length(), suggestion);
                text.append(" ");
                reset();
            }
            
            // Cleared after any action-2 event, accepted or not, so no key stays highlighted.
            spacePending = false;
            pendingKey = '!';
            this.draw();
        } else {
            cursorPaint = new TextPaint();
            cursorPaint.setColor(Color.BLUE);
        }
    }
    
    @Override
    public final void onMenuItemSelected(final int menuItemId) {
        if (menuItemId == 1
                || menuItemId == 2) {
            // Ids 1 and 2 are the send items that onOptionsKey adds when text is non-empty, and 0
            // is its templates item.
            sender.setMessageText(text.toString());
        } else if (menuItemId == 0) {
            sender.showTemplates();
        }
    }
    
    /**
     * Rebuilds the whole frame into a new bitmap, cellHeight wide and cellWidth tall, and hands it
     * to sender.showBanner. Layers are painted in order, so later ones cover earlier ones:
     * background, grid, text area, key highlight, text, suggestion, indicators, labels.
     */
    @Override
    final void draw() {
        // Each call makes a new bitmap and canvas, so nothing from the previous frame carries
        // over.
        bitmap = Bitmap.createBitmap(cellHeight, cellWidth, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        canvas = new Canvas(bitmap);
        
        this.canvas.drawColor(Color.GRAY);
        // Horizontal rules mark the tops of the three rows, and vertical rules mark the two column
        // splits over the keypad rows only.
        this.canvas.drawLines(new float[] {
                        0, keypadTop, cellHeight, keypadTop,
                        0, row2Bottom, cellHeight, row2Bottom,
                        0, row3Bottom, cellHeight, row3Bottom
        }, underlinePaint);
        this.canvas.drawLines(new float[] {
                        column1Edge, keypadTop, column1Edge, cellWidth,
                        column2Edge, keypadTop, column2Edge, cellWidth
        }, underlinePaint);
        
        // The text area is filled with selectionPaint while the middle zone is held, or with
        // underlinePaint plus the hint when text is empty, and otherwise with cursorPaint. When
        // text is empty, the hint also shows over the selection fill.
        if (spacePending) {
            canvas.drawRect(0f, 0f, cellHeight, keypadTop, selectionPaint);
            if(text == null || text.length() == 0) {
            	canvas.drawBitmap(hintBitmap, 0, 0, null);
        	}
        } else if(text == null || text.length() == 0) {
            canvas.drawRect(0f, 0f, cellHeight, keypadTop, underlinePaint);
            canvas.drawBitmap(hintBitmap, 0, 0, null);
        } else {
            canvas.drawRect(0f, 0f, cellHeight, keypadTop, cursorPaint);
        }
        
        // Highlights the cell of the last digit key; '!' matches no case, so nothing is
        // highlighted.
        switch(this.pendingKey) {
        case '1':
            canvas.drawRect(0f, keypadTop, column1Edge, row2Bottom, selectionPaint);
            break;
        case '2':
            canvas.drawRect(column1Edge, keypadTop, column2Edge, row2Bottom, selectionPaint);
            break;
        case '3':
            canvas.drawRect(column2Edge, keypadTop, cellHeight, row2Bottom, selectionPaint);
            break;
        case '4':
            canvas.drawRect(0f, row2Bottom, column1Edge, row3Bottom, selectionPaint);
            break;
        case '5':
            canvas.drawRect(column1Edge, row2Bottom, column2Edge, row3Bottom, selectionPaint);
            break;
        case '6':
            canvas.drawRect(column2Edge, row2Bottom, cellHeight, row3Bottom, selectionPaint);
            break;
        case '7':
            canvas.drawRect(0f, row3Bottom, column1Edge, cellWidth, selectionPaint);
            break;
        case '8':
            canvas.drawRect(column1Edge, row3Bottom, column2Edge, cellWidth, selectionPaint);
            break;
        case '9':
            canvas.drawRect(column2Edge, row3Bottom, cellHeight, cellWidth, selectionPaint);
            break;
        }

        // draw input area, wrapping onto up to three lines, with a cursor line after the text
        String strText = this.text.toString(); //avoid multiple calls to StringBuilder.toString() by caching its value
        // Width picks the layout. Text that fits is drawn on one line, and up to twice the width
        // on two lines, both at the body size. Longer text drops to size 13 for up to three lines,
        // and to size 10 beyond that.
        float measure = this.bodyTextPaint.measureText(strText);
        if (measure <= cellHeight) {
            this.canvas.drawText(strText, 0, 25, this.bodyTextPaint);
    		// The cursor is a vertical line at the end of the text, from the baseline to the top
    		// edge.
    		this.canvas.drawLine(measure, 25, measure, 0, underlinePaint);
        } else if(this.bodyTextPaint.measureText(strText) <= cellHeight * 2) {
        	//draw part that fits on the 1st line, and part that can't fit on that line
        	int i = 0, j = strText.length();
        	StringBuilder builder = new StringBuilder();
        	// The loop tests the width before appending, so it exits one character past the part
        	// that fits. If the 11th character first makes the builder wider than cellHeight, then
        	// i is 11, line one shows characters 0 to 9, and line two starts at index 10.
        	while(i < j && this.bodyTextPaint.measureText(builder.toString()) <= cellHeight) {
        		builder.append(strText.charAt(i++));
        	}
        	this.canvas.drawText(builder.toString().substring(0, i - 1), 0, 19, this.bodyTextPaint);
            this.canvas.drawText(strText.substring(i - 1), 0, 38, this.bodyTextPaint);
    		measure = this.bodyTextPaint.measureText(strText.substring(i-1, j));
    		this.canvas.drawLine(measure, 38, measure, 19, underlinePaint);
        } else {
    		float originalTextSize = this.bodyTextPaint.getTextSize();
    		this.bodyTextPaint.setTextSize(13);
        	if(this.bodyTextPaint.measureText(strText) <= cellHeight * 3) {
            	//draw part that fits on the 1st line, and part that can't fit on that line
            	int i = 0, j = strText.length();
            	StringBuilder builder = new StringBuilder();
            	while(i < j && this.bodyTextPaint.measureText(builder.toString()) <= cellHeight) {
            		builder.append(strText.charAt(i++));
            	}
            	this.canvas.drawText(builder.toString().substring(0, i - 1), 0, 13, this.bodyTextPaint);
            	i--; //unread last char on the first line
            	StringBuilder builder2 = new StringBuilder();
            	while(i < j && this.bodyTextPaint.measureText(builder2.toString()) <= cellHeight) {
            		builder2.append(strText.charAt(i++));
            	}
            	// If the second loop reached the end, the whole remainder is on line two.
            	// Otherwise line two keeps every builder2 character and line three starts at i.
            	if(i == j) { //ended on second line, no third line to draw
                	this.canvas.drawText(builder2.toString(), 0, 26, this.bodyTextPaint);
            		measure = this.bodyTextPaint.measureText(builder2.toString());
            		this.canvas.drawLine(measure, 26, measure, 13, underlinePaint);
            	} else {
                	this.canvas.drawText(builder2.toString(), 0, 26, this.bodyTextPaint);
                	this.canvas.drawText(strText.substring(i), 0, 39, this.bodyTextPaint);
            		measure = this.bodyTextPaint.measureText(strText.substring(i));
            		this.canvas.drawLine(measure, 39, measure, 26, underlinePaint);
            	}
        	} else { //text wider than three lines at this size
        		// At size 10 the baselines are 9, 19, 29 and 39, so a fourth line takes whatever
        		// the third loop left over.
        		this.bodyTextPaint.setTextSize(10);
            	int i = 0, j = strText.length();
            	StringBuilder builder = new StringBuilder();
            	while(i < j && this.bodyTextPaint.measureText(builder.toString()) <= cellHeight) {
            		builder.append(strText.charAt(i++));
            	}
            	this.canvas.drawText(builder.toString().substring(0, i - 1), 0, 9, this.bodyTextPaint);
            	i--; //unread last char on the first line
            	StringBuilder builder2 = new StringBuilder();
            	while(i < j && this.bodyTextPaint.measureText(builder2.toString()) <= cellHeight) {
            		builder2.append(strText.charAt(i++));
            	}
            	// Each full line drops its overflowing last character, which then starts the next
            	// line through i--.
            	this.canvas.drawText(builder2.toString().substring(0, builder2.length() - 1), 0, 19, this.bodyTextPaint);
            	i--; //unread last char on the second line
            	StringBuilder builder3 = new StringBuilder();
            	while(i < j && this.bodyTextPaint.measureText(builder3.toString()) <= cellHeight) {
            		builder3.append(strText.charAt(i++));
            	}
            	if(i == j) { //ended on third line
                	this.canvas.drawText(builder3.toString(), 0, 29, this.bodyTextPaint);
            		measure = this.bodyTextPaint.measureText(builder3.toString());
            		this.canvas.drawLine(measure, 29, measure, 19, underlinePaint);
            	} else {
                	this.canvas.drawText(builder3.toString().substring(0, builder3.length() - 1), 0, 29, this.bodyTextPaint);
                	this.canvas.drawText(strText.substring(i - 1), 0, 39, this.bodyTextPaint);
            		measure = this.bodyTextPaint.measureText(strText.substring(i - 1));
            		this.canvas.drawLine(measure, 39, measure, 29, underlinePaint);            	}
        	}
    		// Restored so the next draw starts from the size that was set before this call, not
    		// from 13 or 10.
    		this.bodyTextPaint.setTextSize(originalTextSize);
        }
        // Drawn only when suggestionIndex is inside the array; keyAt reports 'a' in this strip
        // only for a non-negative index.
        if(this.suggestions != null && this.suggestions.length > this.suggestionIndex 
        		&& this.suggestionIndex >= 0) {
            this.canvas.drawText(suggestions[this.suggestionIndex], cellHeight / 2, 14, hintTextPaint);
        }
        
        // The dot at the top left shows capitalizeNext: strokePaint when it is set, grayPaint
        // otherwise.
        this.canvas.drawCircle(6, 6, 3, capitalizeNext ? strokePaint : grayPaint);
        String mode;
        // Modes 2 and 4, where deleting refetches suggestions, show in green and the other known
        // modes in yellow. An unknown mode shows "?" and keeps the previous colour.
        switch (inputMode) {
            case 0:
                mode = "1";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            case 1:
                mode = "A";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            case 2:
                mode = "A+";
                rightTextPaint.setColor(Color.GREEN);
                break;
            case 3:
                mode = "Б";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            case 4:
                mode = "Б+";
                rightTextPaint.setColor(Color.GREEN);
                break;
            case 5:
                mode = ":-)";
                rightTextPaint.setColor(Color.YELLOW);
                break;
            default:
                mode = "?";
                break;
        }
        this.canvas.drawText(mode, cellHeight, 12, rightTextPaint);
        
        // With topRowHeight 28 these draw at y 42 and 37, since 28 / 3 rounds down to 9. The first
        // three lines form an open bracket from x 5 to 30 in the 's' zone, which appends a space.
        // The last three form a left-pointing arrow near the right edge in the 'd' zone.
        this.canvas.drawLine(5, topRowHeight + topRowHeight / 2, 
                        edgeInset, topRowHeight + topRowHeight / 2, strokePaint);
        this.canvas.drawLine(5, topRowHeight + topRowHeight / 2, 
                        5, topRowHeight + topRowHeight / 3, strokePaint);
        this.canvas.drawLine(edgeInset, topRowHeight + topRowHeight / 2, 
                        edgeInset, topRowHeight + topRowHeight / 3, strokePaint);        
        this.canvas.drawLine(cellHeight - 5, topRowHeight + topRowHeight / 3, 
                        cellHeight - 20, topRowHeight + topRowHeight / 3, strokePaint);
        this.canvas.drawLine(cellHeight - 20, topRowHeight + topRowHeight / 3, 
                        cellHeight - 15, topRowHeight + topRowHeight / 3 - 5, strokePaint);
        this.canvas.drawLine(cellHeight - 20, topRowHeight + topRowHeight / 3, 
                        cellHeight - 15, topRowHeight + topRowHeight / 3 + 5, strokePaint);
        
        // Labels sit 35 pixels into each column and 10 pixels above the bottom of their row, with
        // keys 1 to 9 in reading order.
        if(inputMode == 0) {
            this.canvas.drawText("1", 35, row2Bottom - 10, primaryTextPaint);
            this.canvas.drawText("2", column1Edge + 35, row2Bottom - 10, primaryTextPaint);
            this.canvas.drawText("3", column2Edge + 35, row2Bottom - 10, primaryTextPaint);
            this.canvas.drawText("4", 35, row3Bottom - 10, primaryTextPaint);
            this.canvas.drawText("5", column1Edge + 35, row3Bottom - 10, primaryTextPaint);
            this.canvas.drawText("6", column2Edge + 35, row3Bottom - 10, primaryTextPaint);
            this.canvas.drawText("7", 35, cellWidth - 10, primaryTextPaint);
            this.canvas.drawText("8", column1Edge + 35, cellWidth - 10, primaryTextPaint);
            this.canvas.drawText("9/0", column2Edge + 35, cellWidth - 10, primaryTextPaint);
        } else if (inputMode == 5) {
            this.canvas.drawText(EMOTICONS[0], 35, row2Bottom - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[1], column1Edge + 35, row2Bottom - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[2], column2Edge + 35, row2Bottom - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[3], 35, row3Bottom - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[4], column1Edge + 35, row3Bottom - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[5], column2Edge + 35, row3Bottom - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[6], 35, cellWidth - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[7], column1Edge + 35, cellWidth - 10, primaryTextPaint);
            this.canvas.drawText(EMOTICONS[8], column2Edge + 35, cellWidth - 10, primaryTextPaint);
        } else {
        	// Modes 3 and 4 use the second language when one is set, and every other mode uses the
        	// first.
        	final String langCode = (sender.secondLanguage != null 
        						&& (inputMode == 3 ||
        							inputMode == 4))
        					? sender.secondLanguage : sender.firstLanguage;
            final String[] localChars = charTables.get(langCode);
            
            if("RU".equals(langCode) || "UA".equals(langCode) ||
            		"BE".equals(langCode) || "MK".equals(langCode)) {
                labelTextPaint.setTextSize(16);
            } else if("EL".equals(langCode) || "HE".equals(langCode) 
            		|| langCode == null) {
                labelTextPaint.setTextSize(21);
            } else {
                labelTextPaint.setTextSize(18);
            }
            
            // Entries 0 to 7 of localChars label keys 2 to 9, so the table needs at least eight
            // entries. Labels are lowercased in the current locale unless capitalizeNext is set.
            final String[] charLabels = new String[localChars.length];
            for (int i = 0; i <= 7; ++i) {
                charLabels[i] = capitalizeNext 
                                ? localChars[i] : localChars[i].toLowerCase(currentLocale());
            }
            
            // Key 1 always shows punctuation here, whatever the language.
            this.canvas.drawText(".,?!", 35, row2Bottom - 10, labelTextPaint);
            this.canvas.drawText(charLabels[0], column1Edge + 35, row2Bottom - 10, labelTextPaint);
            this.canvas.drawText(charLabels[1], column2Edge + 35, row2Bottom - 10, labelTextPaint);
            this.canvas.drawText(charLabels[2], 35, row3Bottom - 10, labelTextPaint);
            this.canvas.drawText(charLabels[3], column1Edge + 35, row3Bottom - 10, labelTextPaint);
            this.canvas.drawText(charLabels[4], column2Edge + 35, row3Bottom - 10, labelTextPaint);
            this.canvas.drawText(charLabels[5], 35, cellWidth - 10, labelTextPaint);
            this.canvas.drawText(charLabels[6], column1Edge + 35, cellWidth - 10, labelTextPaint);
            this.canvas.drawText(charLabels[7], column2Edge + 35, cellWidth - 10, labelTextPaint);
        }
       
        sender.showBanner(bitmap);
    }

    @Override final int getWidth() {
        return T9KeyboardView.getControlWidth(context);
    }

    @Override final int getHeight() {
        return T9KeyboardView.getControlHeight(context);
    }
    
    @Override public final void onOptionsKey() {
        super.onOptionsKey();
        
        // Non-empty text adds one send item, id 2 when a recipient is set and id 1 otherwise. The
        // templates item, id 0, is always added last.
        final List<Bundle> menuItems = new ArrayList<Bundle>();
        if(text.length() > 0) {
			if(sender.hasRecipient()) {
	            final Bundle bundle2 = new Bundle();
	            bundle2.putInt("menuItemId", 2);
	            bundle2.putString("menuItemText", context.getString(R.string.context_menu_send_sms2));
	            menuItems.add(bundle2);
			} else {
	            final Bundle bundle2 = new Bundle();
	            bundle2.putInt("menuItemId", 1);
	            bundle2.putString("menuItemText", context.getString(R.string.context_menu_choose));
	            menuItems.add(bundle2);
			}
		}
		
        final Bundle bundle1 = new Bundle();
        bundle1.putInt("menuItemId", 0);
        bundle1.putString("menuItemText", context.getString(R.string.context_menu_templates));
        menuItems.add(bundle1);
        
        sender.showMenu(menuItems.toArray(new Bundle[menuItems.size()]));
    }
}
