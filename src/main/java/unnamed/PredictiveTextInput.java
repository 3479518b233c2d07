/*
 * Turns touches and swipes on a drawn phone keypad into message text, in six modes chosen by
 * inputMode: numbers (0), multi-tap (1), dictionary prediction (2), multi-tap and prediction in
 * the second language (3, 4) and emoticons (5). onTouchEvent and onSwipe update the shared state,
 * mostly through appendKey, fetchSuggestions, reset and adjustForPunctuation, then play a tone via
 * sendKeyEvent and call draw. That state is text, the digit sequence in wordBuffer, the
 * suggestions and the multi-tap fields previousKey, lastKeyTime and cycleIndex. Subclasses supply
 * keyAt and draw, the constructor picks the starting mode and loads the dictionary, and onPause
 * drops the predictors.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.media.ToneGenerator;
import android.preference.PreferenceManager;
import android.text.TextPaint;

import eir.writer.sms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class handles key events, displays suggested words etc.
 */
public abstract class PredictiveTextInput extends T9LocaleBase implements ResultCallback {
    /**
     * Indexed by keypad digit minus '1', so key 1 gives the first entry and key 9 the last.
     */
    protected static final String[] EMOTICONS = new String[] {
            ":-)", ":-D", ":-(", ":-/", ";-)", ":'-(", ":-O", ":-*", "<3"
    };

    /**
     * Time of the last appendKey call; pressing the same key again within 2000 ms of it cycles the
     * last character instead of adding one.
     */
    protected long lastKeyTime = -1;
    protected StringBuilder text = new StringBuilder();
    /**
     * Holds the key digits typed for the current word in predictive modes, for example "46", which
     * the predictors match against; the visible letters live in text.
     */
    protected StringBuilder wordBuffer = new StringBuilder();
    protected Bitmap hintBitmap;
    protected int inputMode = 2;
    protected boolean spacePending = false;
    /**
     * '!' means no key is pending. previousKey is compared with pendingKey to decide whether a
     * press continues a multi-tap cycle. It is set to 'd' or 's' after a delete or space so that
     * the next press starts fresh.
     */
    protected char pendingKey = '!';
    protected char previousKey = '!';
    protected int cycleIndex = 0;
    protected int cellWidth;
    protected int cellHeight;
    protected boolean capitalizeNext = true;
    protected String[] suggestions = null;
    protected int suggestionIndex = -1;
    protected boolean pendingFlag = false;
    protected boolean secondaryFlag = false;
    protected TextPaint primaryTextPaint = new TextPaint();
    protected TextPaint bodyTextPaint;
    protected TextPaint labelTextPaint;
    protected TextPaint hintTextPaint;
    protected TextPaint candidateTextPaint;
    protected Paint cursorPaint;
    protected Paint selectionPaint;
    protected Paint underlinePaint;
    protected Paint strokePaint;
    protected Paint grayPaint;
    protected TextPaint rightTextPaint;
    protected SuggesterBase primaryPredictor;
    protected SuggesterBase secondaryPredictor;

    public PredictiveTextInput(Context context, SmsSender smsSender) {
        super(context, smsSender);

        primaryTextPaint.setTextSize(20);
        primaryTextPaint.setTypeface(Typeface.DEFAULT);
        primaryTextPaint.setColor(Color.WHITE);
        primaryTextPaint.setTextAlign(Align.CENTER);
        primaryTextPaint.setAntiAlias(true);

        bodyTextPaint = new TextPaint();
        bodyTextPaint.setTextSize(19);
        bodyTextPaint.setTypeface(Typeface.DEFAULT);
        bodyTextPaint.setColor(Color.BLACK);
        bodyTextPaint.setAntiAlias(true);

        labelTextPaint = new TextPaint();
        labelTextPaint.setTextSize(15);
        labelTextPaint.setTypeface(Typeface.DEFAULT);
        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setTextAlign(Align.CENTER);
        labelTextPaint.setAntiAlias(true);

        hintTextPaint = new TextPaint();
        hintTextPaint.setTextSize(13);
        hintTextPaint.setTypeface(Typeface.DEFAULT);
        hintTextPaint.setColor(0xFFFFCC00);
        hintTextPaint.setTextAlign(Align.CENTER);
        hintTextPaint.setAntiAlias(true);

        candidateTextPaint = new TextPaint();
        candidateTextPaint.setTextSize(18);
        candidateTextPaint.setTypeface(Typeface.DEFAULT);
        candidateTextPaint.setColor(Color.BLACK);
        candidateTextPaint.setAntiAlias(true);

        cursorPaint = new Paint();
        cursorPaint.setColor(0xFF0066FF);
        selectionPaint = new Paint();
        selectionPaint.setColor(0xFFFFCC00);
        underlinePaint = new Paint();
        underlinePaint.setColor(Color.BLACK);
        strokePaint = new Paint();
        strokePaint.setColor(0xFFFFCC00);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setAntiAlias(true);
        grayPaint = new Paint();
        grayPaint.setColor(Color.GRAY);

        rightTextPaint = new TextPaint();
        rightTextPaint.setTextSize(12);
        rightTextPaint.setTypeface(Typeface.DEFAULT);
        rightTextPaint.setColor(0xFFFFCC00);
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setTextAlign(Align.RIGHT);

        // cellHeight is the width and cellWidth the height: x runs to cellHeight, y to cellWidth.
        cellHeight = getWidth();
        cellWidth = getHeight();

        // Read the preferred keyboard mode
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string; it is parsed to a mode number and then checked
        // below against the available languages and dictionaries.
        inputMode = Integer.parseInt(preferences.getString("keyboard", "2"));

        // Only an English or Italian first locale gets a dictionary resource; for any other
        // language primaryPredictor stays null.
        int r = -1;
        if (Locale.ENGLISH.getLanguage().equalsIgnoreCase(locales[0].getLanguage())) {
            r = R.raw.en;
        } else if (Locale.ITALIAN.getLanguage().equalsIgnoreCase(locales[0].getLanguage())) {
            r = R.raw.it;
        }
        if (r != -1) {
            try {
                // The key table is indexed by the digit itself, so keys 0 and 1 carry no letters.
                // A failure while loading is printed and leaves primaryPredictor null, which the
                // checks below treat as having no dictionary.
                primaryPredictor = new TrieDictionary(this, context, r,
                        new String[] { "", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The language check runs before the dictionary check, so a stored 4 with no second
        // language first becomes 2 and then, without a dictionary, 1.
        if (sender.secondLanguage == null) {
            // Don't allow the secondary language modes if there is no
            // secondary language
            if (inputMode == 3) {
                inputMode = 1;
            } else if (inputMode == 4) {
                inputMode = 2;
            }
        }

        // Don't allow predictive modes when there is no dictionary
        if (inputMode == 2 && primaryPredictor == null) {
            inputMode = 1;
        } else if (inputMode == 4 && secondaryPredictor == null) {
            inputMode = 3;
        }

        // A stored 5 passes the checks above and lands here, so it starts in numbers mode rather
        // than emoticons.
        if (inputMode > 4) {
            inputMode = 0;
        }
    }

    /**
     * Maps a touch position to a key character. onTouchEvent passes event.x as row and event.y as
     * column, handles ' ', 'a', 'c' and 'k' itself, and sends every other character to appendKey.
     */
    abstract char keyAt(int row, int column);

    @Override
    public final void onPause() {
        super.onPause();

        // With both predictors null, appendKey's predictive branches no longer match, and key
        // presses in modes 2 and 4 go through the multi-tap branch.
        secondaryPredictor = null;
        primaryPredictor = null;

        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Is the specified character part of a word?
     *
     * @param c A character
     * @return True if the character is part of a word
     */
    protected static boolean isWordChar(char c) {
        // Space and the ten symbols cycled by key 1 end a word; everything else, letters and
        // digits included, counts as part of one.
        return c != ' ' &&  ".,?!'-+()@".indexOf(c) == -1;
    }

    /**
     * Steps 0, 5, 1, 2, 3, 4 and back to 0. It skips 2 or 4 when that predictor is absent, and
     * goes from 1 or 2 straight to 0 when there is no second language. Any other value is left
     * unchanged.
     */
    protected final void nextInputMode() {
        switch (inputMode) {
        case 0:
            inputMode = 5; // Emoticons
            break;
        case 5:
            inputMode = 1; // Multi-tap
            break;
        case 1:
            if (primaryPredictor != null) {
                inputMode = 2; // Primary predictive
            } else if (sender.secondLanguage == null) {
                inputMode = 0; // Numbers
            } else {
                inputMode = 3; // Multi-tap (secondary language)
            }
            break;
        case 2:
            if (sender.secondLanguage == null) {
                inputMode = 0; // Numbers
            } else if (secondaryPredictor != null) {
                inputMode = 4; // Secondary predictive (secondary language)
            } else {
                inputMode = 3; // Multi-tap (secondary language)
            }
            break;
        case 3:
            if (secondaryPredictor != null) {
                inputMode = 4; // Secondary predictive (secondary language)
            } else {
                inputMode = 0; // Numbers
            }
            break;
        case 4:
            inputMode = 0; // Numbers
            break;
        }
    }

    /**
     * @param code A keypad character ('0'-'9', '*', '#'), ' ', 's' for space or 'd' for delete.
     */
    protected final void sendKeyEvent(char code) {
        // Keypad characters get the matching DTMF tone. 'd', 's' and ' ' get other tones, the last
        // two with a 200 ms vibration instead of 100 ms. Any other character, such as 'a', 'c' or
        // 'k', passes -1.
        int tone = -1; // No key
        int delay = 100;
        if (code == '0') {
            tone = ToneGenerator.TONE_DTMF_0;
        } else if (code == '1') {
            tone = ToneGenerator.TONE_DTMF_1;
        } else if (code == '2') {
            tone = ToneGenerator.TONE_DTMF_2;
        } else if (code == '3') {
            tone = ToneGenerator.TONE_DTMF_3;
        } else if (code == '4') {
            tone = ToneGenerator.TONE_DTMF_4;
        } else if (code == '5') {
            tone = ToneGenerator.TONE_DTMF_5;
        } else if (code == '6') {
            tone = ToneGenerator.TONE_DTMF_6;
        } else if (code == '7') {
            tone = ToneGenerator.TONE_DTMF_7;
        } else if (code == '8') {
            tone = ToneGenerator.TONE_DTMF_8;
        } else if (code == '9') {
            tone = ToneGenerator.TONE_DTMF_9;
        } else if (code == '*') {
            tone = ToneGenerator.TONE_DTMF_S;
        } else if (code == '#') {
            tone = ToneGenerator.TONE_DTMF_P;
        } else if (code == 'd') {
            tone = ToneGenerator.TONE_PROP_ACK;
        } else if (code == 's') {
            tone = ToneGenerator.TONE_PROP_NACK;
            delay = 200;
        } else if (code == ' ') {
            tone = ToneGenerator.TONE_PROP_PROMPT;
            delay = 200;
        }
        sender.applyTone(tone);

        sender.maybeVibrate(delay);
    }

    @Override
    public void onSwipe(int direction) {
        super.onSwipe(direction);
        pendingKey = '!';
        if (direction == 2) { // Delete
            if (text != null && text.length() > 0) {
                text.deleteCharAt(text.length() - 1);

                // previousKey 'd' makes the next press of the same key append rather than cycle.
                // capitalizeNext ends up true when the text is empty or ends in . ! or ?.
                // adjustForPunctuation may also drop a space now standing before punctuation, so
                // deleting the x from "ok .x" leaves "ok.".
                previousKey = 'd';
                capitalizeNext = text.length() == 0;

                adjustForPunctuation();

                // The digit sequence shrinks along with the text only in a predictive mode whose
                // dictionary is loaded; suggestions are then fetched again for the shorter
                // sequence.
                if (wordBuffer != null && wordBuffer.length() > 0) {
                    if (inputMode == 2 && primaryPredictor != null) {
                        wordBuffer.deleteCharAt(wordBuffer.length() - 1);
                        fetchSuggestions(false);
                    } else if (inputMode == 4 && secondaryPredictor != null) {
                        wordBuffer.deleteCharAt(wordBuffer.length() - 1);
                        fetchSuggestions(true);
                    }
                }

                sendKeyEvent('d');

                draw();
            } // else nothing to delete
        } else if (direction == 3) { // Space
            // A space swipe ends the word: reset drops the digit sequence and suggestions, and
            // previousKey 's' stops the next key from cycling the character before the space.
            text.append(' ');
            reset();
            previousKey = 's';

            sendKeyEvent('s');

            draw();
        } else if (direction == 1) { // Next suggestion
            if (suggestions != null && suggestionIndex < suggestions.length - 1) {
                ++suggestionIndex;

                draw();
            }
        } else if (direction == 0) { // Previous suggestion
            if (suggestions != null && suggestionIndex > 0) {
                --suggestionIndex;

                draw();
            }
        }
    }

    @Override
    public void onTouchEvent(TouchEvent event) {
        char key = keyAt(event.x, event.y);

        if (event.action == 0) {
            if (key == 'a') {
                // The user has selected a suggestion by touching it
                if (suggestions != null && suggestionIndex < suggestions.length) {
                    // In predictive mode each key press appended a placeholder letter to text, so
                    // the chosen word must replace the whole current word rather than be added
                    // after it.
                    String suggestion = suggestions[suggestionIndex];

                    // Find the index of the first character of the current word
                    int i = text.length() - 1;
                    // Walks back from the end over word characters, and steps forward past the
                    // separator it stopped on. For "Hi ghi", i stops on the space at 2 and becomes
                    // 3, so characters 3 to 5 are replaced. If the walk reaches index 0, the word
                    // starts there.
                    while (i > 0 && isWordChar(text.charAt(i))) {
                        --i;
                    }
                    if (i != 0) {
                        ++i;
                    }

                    // Keeps the word's capitalization: an upper-case first letter in the text
                    // upper-cases the suggestion's first letter, turning "hello" into "Hello".
                    if (Character.isUpperCase(text.charAt(i))) {
                        suggestion = Character.toUpperCase(suggestion.charAt(0))
                                + suggestion.substring(1);
                    }
                    // Substitute the text of the word we're currently
                    // editing with the suggestion
                    text.replace(i, text.length(), suggestion);
                    // The accepted word is followed by a space, and reset clears the word state so
                    // the next key starts a new word.
                    text.append(" ");
                    reset();
                }
            } else if (key == 'c') {
                // The user has pressed the key for the next character
                // to be capitalized
                capitalizeNext = true;
            } else if (key == 'k') {
                // The user has changed the mode
                nextInputMode();
            } else if (key == ' ') {
                // Touching the space band adds nothing to text; it only sets spacePending, which
                // action 2 clears.
                spacePending = true;
            } else {
                pendingKey = key;
                appendKey();
            }
            sendKeyEvent(key);

            draw();
        } else if (event.action == 1) {
            // A long press on the band commits the text; with no text it opens the templates.
            // Both at most once every two seconds.
            if (key == ' ') {
                if (text.length() > 0) {
                    if (throttleElapsed()) {
                        sender.setMessageText(text.toString());
                    }
                } else if (throttleElapsed()) {
                    // There is no body text
                    pendingKey = '!';
                    spacePending = false;

                    sender.showTemplates();
                }
            } else if (inputMode == 0 && text.length() == 1 && key == '9') {
                // In numbers mode, a long press on the 9/0 key alone gives the + sign
                text.deleteCharAt(text.length() - 1);
                // The 9 or 0 was appended on touch-down, so the long press swaps it for '+'.
                text.append('+');
                draw();
            } else if (inputMode == 0 && text.length() > 1) {
                // A pause character replaces the digit just appended on touch-down and needs at
                // least one character before it, so it cannot become the first character.
                if (key == '1') {
                    // In numbers mode, the 1 key enters a semicolon pause character
                    text.deleteCharAt(text.length() - 1);
                    text.append(';');
                    draw();
                } else if (key == '2') {
                    // In numbers mode, the 2 key enters a comma pause character
                    text.deleteCharAt(text.length() - 1);
                    text.append(',');
                    draw();
                }
            }
        } else if (event.action == 2) {
            // Action 2 clears only the flag set by the touch that began it: spacePending for the
            // band, pendingKey for any other key.
            if (key == ' ') {
                spacePending = false;
            } else {
                pendingKey = '!';
            }
            draw();
        } else {
            cursorPaint = new TextPaint();
            cursorPaint.setColor(Color.BLUE);
        }
    }

    protected final void fetchSuggestions(boolean secondary) {
        // With an empty digit sequence nothing is fetched and the current suggestions stay as they
        // are.
        if (wordBuffer.length() > 0) {
            List<String> matches = new ArrayList<String>();
            String word = wordBuffer.toString();
            if (secondary) {
                secondaryPredictor.fetchSuggestions(word, matches);
            } else {
                // Add some common English contractions to the list of matches
                if (Locale.ENGLISH.getLanguage().equalsIgnoreCase(locales[0].getLanguage())) {
                    if ("4".equals(word)) {
                        matches.add("I");
                    } else if ("46".equals(word)) {
                        matches.add("I'm");
                    } else if ("43".equals(word)) {
                        matches.add("I'd");
                    } else if ("455".equals(word)) {
                        matches.add("I'll");
                    } else if ("487".equals(word)) {
                        matches.add("it's");
                    } else if ("2268".equals(word)) {
                        matches.add("can't");
                    } else if ("3668".equals(word)) {
                        matches.add("don't");
                    } else if ("4768".equals(word)) {
                        matches.add("isn't");
                    } else if ("84287".equals(word)) {
                        matches.add("that's");
                    } else if ("96855".equals(word)) {
                        matches.add("you'll");
                    } else if ("96873".equals(word)) {
                        matches.add("you're");
                    }
                }
                primaryPredictor.fetchSuggestions(word, matches);
            }
            // The list becomes an array and its first entry becomes the highlighted one.
            suggestions = matches.toArray(new String[matches.size()]);
            suggestionIndex = 0;
        }
    }

    @Override
    public final void onResults(String[] results) {
        // Replaces the suggestion list with the reported results, highlights the first and
        // redraws.
        suggestions = results;
        suggestionIndex = 0;
        draw();
    }

    protected final void reset() {
        // Ends the current word. It is called on a space, on an accepted suggestion and on every
        // numbers, emoticon or symbol key, so the next letter starts a new word.
        suggestions = null;
        suggestionIndex = -1;
        wordBuffer = new StringBuilder();

        if (primaryPredictor != null) {
            primaryPredictor.reset();
        }
        if (secondaryPredictor != null) {
            secondaryPredictor.reset();
        }
    }

    protected final void appendKey() {
        String[] chars;
        if (inputMode == 0) {
            reset();
            // Either make this a new character or increase the amount of times
            // the current character has been tapped (in which case the character
            // will change to the next character in the cycle)
            if (pendingKey == '9' && previousKey == pendingKey && System.currentTimeMillis() - lastKeyTime < 2000) {
                // Key 9 toggles between 9 and 0
                cycleIndex = (cycleIndex + 1) % 2;
                // Key 9 alternates between 9 and 0 when pressed again within 2000 ms: 9, then 0,
                // then 9. Any other key, or a slower press, appends the key character as is.
                text.setCharAt(text.length() - 1, "90".charAt(cycleIndex));
            } else {
                cycleIndex = 0;
                text.append(pendingKey);
            }
        } else if (inputMode == 5) {
            // Emoticon
            reset();
            cycleIndex = 0;
            // Key '1' gives EMOTICONS[0], ":-)", and key '9' gives EMOTICONS[8], "<3", each
            // followed by a space.
            text.append(EMOTICONS[pendingKey - '1']).append(' ');
        } else if (pendingKey == '1') {
            // Symbols key
            reset();
            if (previousKey == pendingKey && System.currentTimeMillis() - lastKeyTime < 2000) {
                // Repeated presses within 2000 ms step through the ten symbols and wrap: "." then
                // "," then "?", and after "@" back to ".".
                cycleIndex = (cycleIndex + 1) %  ".,?!'-+()@".length();
                // adjustForPunctuation then runs on each step, so landing on "." or "?" sets
                // capitalizeNext and removes a space before the symbol.
                text.setCharAt(text.length() - 1,  ".,?!'-+()@".charAt(cycleIndex));
            } else {
                cycleIndex = 0;
                text.append(".,?!'-+()@".charAt(cycleIndex));
            }

            // Update capitalization and spacing after the symbol
            adjustForPunctuation();
        } else if (inputMode == 2 && primaryPredictor != null) {
            // Predictive text mode
            wordBuffer.append(pendingKey);

            // The digit goes to wordBuffer for the dictionary, while text gets a placeholder
            // letter below that is replaced when a suggestion is accepted.
            fetchSuggestions(false);

            // In this branch inputMode is 2, so the first language's character table is used.
            String language = inputMode == 3 || inputMode == 4
                    ? sender.secondLanguage : sender.firstLanguage;
            chars = charTables.get(language);

            // Letter tables start at key 2, so key 2 maps to index 0 and key 9 to index 7. An
            // "-ext" table, if present, adds its letters in upper case for the current locale.
            String group = chars[pendingKey - '2'];
            if (charTables.containsKey(language + "-ext")) {
                String[] extra = charTables
                        .get(language + "-ext");
                group += extra[pendingKey - '2'].toUpperCase(currentLocale());
            }
            if (!capitalizeNext) {
                group = group.toLowerCase(currentLocale());
            }

            cycleIndex = 0;
            // Only the group's first letter is shown as the placeholder, and capitalization
            // applies to that letter alone.
            text.append(group.charAt(cycleIndex));

            capitalizeNext = false;
        } else if (inputMode == 4 && secondaryPredictor != null) {
            // Secondary predictive text mode
            wordBuffer.append(pendingKey);

            // In the secondary predictive mode only the digit sequence grows and suggestions are
            // fetched; text is not changed here.
            fetchSuggestions(true);
        } else {
            // Multi-tap mode
            String language = inputMode == 3 || inputMode == 4
                    ? sender.secondLanguage : sender.firstLanguage;
            String[] table = charTables.get(language);
            String group = table[pendingKey - '2'];
            String[] extra = null;
            if (charTables.containsKey(language + "-ext")) {
                extra = charTables.get(language + "-ext");
                group += extra[pendingKey - '2'].toUpperCase(currentLocale());
            }
            if (!capitalizeNext) {
                group = group.toLowerCase(currentLocale());
            }

            // Pressing the same key again within 2000 ms advances cycleIndex modulo the group
            // length, so with a three-letter group the fourth press returns to the first letter.
            // Otherwise the first letter is appended and capitalizeNext is cleared.
            if (previousKey == pendingKey && System.currentTimeMillis() - lastKeyTime < 2000) {
                // Cycle forwards through the characters for the current number
                // key
                cycleIndex = (cycleIndex + 1) % group.length();
                // Checks whether the character being replaced appears in the key's group as built
                // before any lowercasing. If it does, the next letter comes from the upper-cased
                // group; otherwise it comes from the group cased as above.
                final boolean matches = (extra == null ? table[pendingKey - '2']
                        : table[pendingKey - '2']
                                + extra[pendingKey - '2']
                                        .toUpperCase(currentLocale()))
                        .indexOf(text.charAt(text.length()
                                - 1)) >= 0;
                final String groupInCase = matches
                        ? group.toUpperCase(currentLocale())
                        : group;
                text.setCharAt(text.length() - 1,
                        groupInCase.charAt(cycleIndex));
            } else {
                cycleIndex = 0;
                text.append(group.charAt(cycleIndex));

                capitalizeNext = false;
            }
        }

        // Recorded in every mode so the next call can tell whether it repeats the same key within
        // 2000 ms.
        previousKey = pendingKey;
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Implemented by subclasses to render the keypad, text and suggestions; it is called after
     * each change handled here.
     */
    @Override
    abstract void draw();


    protected final void adjustForPunctuation() {
        if (text.length() > 0) {
            int lastCharIndex = text.length() - 1;

            // The next letter is capitalized exactly when text ends in . ! or ?; empty text leaves
            // the flag unchanged.
            capitalizeNext = ".!?".indexOf(text
                    .charAt(lastCharIndex)) >= 0;

            // For "ok ?" the space before "?" is removed, giving "ok?"; a space before a comma or
            // ")" is removed too.
            if (lastCharIndex > 0
                    && text.charAt(lastCharIndex - 1) == ' '
                    && ".!?,)".indexOf(text
                            .charAt(lastCharIndex)) >= 0) {
                // Punctuation should follow directly after a word rather
                // than a space; so if there is a space and
                // then a punctuation character following the last character, remove
                // the space
                text.deleteCharAt(lastCharIndex - 1);
            }
        }
    }

    protected final Locale currentLocale() {
        // Modes 3 and 4 use the second locale for case changes; all other modes use the first.
        return inputMode == 3 || inputMode == 4 ? locales[1]
                : locales[0];
    }

    @Override
    public final void onDone() {
        draw();
    }
}
