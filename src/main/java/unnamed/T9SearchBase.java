/*
 * Searches contacts by keypad input. Touches append key characters to input, and swipes edit it,
 * move between matches or switch modes. Each refilter turns the input into a regex and tests it
 * against every loaded contact's display name. Contacts arrive asynchronously through
 * ContactLoader, so filtering finds nothing until the loader's result is stored in contacts. In T9
 * mode the typed text is sent as is, while in non-T9 mode the selected match becomes the
 * recipient; subclasses map touches to keys through getKeyChar and render through draw.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ToneGenerator;
import android.preference.PreferenceManager;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class T9SearchBase extends T9LocaleBase {

    /**
     * Typed key characters; swipe-clear replaces the builder rather than emptying it.
     */
    protected StringBuilder input = new StringBuilder();

    /**
     * In T9 mode a key release does not refilter, and commitSelection sends the raw input instead
     * of a selected match.
     */
    protected boolean t9Mode = true;
    /**
     * Whether the second language is shown in non-T9 mode; the left and right swipes cycle it
     * together with t9Mode.
     */
    protected boolean showSecondary = true;
    protected boolean spaceHeld = false;
    /**
     * '!' marks that no non-space key is held: a press stores the key and a release restores this
     * value.
     */
    protected char lastChar = '!';
    /**
     * Set once a space long press has committed, so a single hold commits only once.
     */
    protected boolean longPressed = false;
    private boolean extendLatin = true;
    private String sortOrder = "POP";
    private boolean showCompany = true;
    private boolean altName = false;
    /**
     * Counts every display name tested by filterContacts, across all searches.
     */
    protected int searchCount = 0;

    /**
     * In non-T9 mode a selected match becomes the recipient, and the input is sent as a name only
     * when nothing matched. In T9 mode the input is always sent. An empty phrase sends nothing.
     */
    protected final void commitSelection() {
        String phrase = null;
        if (!t9Mode) {
            ContactRecord contact = getSelectedContact();
            if (contact != null) {
                sender.setRecipient(contact);
            } else {
                phrase = input.toString();
            }
        } else {
            phrase = input.toString();
        }

        if (phrase != null && phrase.length() > 0) {
            sender.sendToName(phrase);
        }
    }       

    protected TextPaint whitePaint;
    protected TextPaint blackPaint;
    protected TextPaint smallPaint;
    protected TextPaint blackSmallPaint;
    protected TextPaint redPaint;
    protected Paint greenPaint;
    protected Paint yellowPaint;
    protected Paint blackLinePaint;

    // Builds a regex that matches the typed keypad digits against a display name.
    private String buildPattern(String text) {
        StringBuilder sb = new StringBuilder();
        // Optional group 1 consumes any text ending in a separator, so the typed run in group 2
        // must start at the beginning of the name or right after a separator. Because .* is
        // greedy, the latest such position that fits wins: for input "1" against "a 1 b 1", group
        // 1 takes "a 1 b " and group 2 starts at 6.
        sb.append("(.*[ (*#+.,%$@\";:~'\\-_!?=\u201e\u201c`\u00ab\u00bb])?(");
        for (int i = 0; i < text.length(); i++) {
            char current = text.charAt(i);
            StringBuilder keyClass = new StringBuilder();
            // Each digit 2–9 becomes one character class. It holds the digit, the key's keyLetters
            // row and its lower case in the first locale, and the extended Latin row when
            // extendLatin is set. It also holds the second language's rows when one is set. Rows
            // are indexed by digit minus '2', so '2' reads row 0.
            if (current >= '2' && current <= '9') {
                String[] table = keyLetters;
                keyClass.append('[').append(current);
                keyClass.append(table[current - '2']);
                keyClass.append(table[current - '2'].toLowerCase(locales[0]));
                if (extendLatin) {
                    keyClass.append(charTables.get("ASCII-ext")[current - '2']);
                }
                if (sender.secondLanguage != null) {
                    String[] secondTable = charTables.get(sender.secondLanguage);
                    keyClass.append(secondTable[current - '2']);
                    keyClass.append(secondTable[current - '2'].toLowerCase(locales[1]));
                    String[] secondTableExt = charTables.get(sender.secondLanguage + "-ext");
                    // The second language's extended row is optional; without it only the base row
                    // and its lower case are added.
                    if (secondTableExt != null) {
                        keyClass.append(secondTableExt[current - '2']).
                                append(secondTableExt[current - '2'].toLowerCase(locales[1]));
                    }
                                
                }
                keyClass.append(']');
            }

            else if (current == '1' ||
                    current == '#' ||
                    current == ',' ||
                    current == ';') 
                keyClass.append(current);
            else if (current == '*')
                keyClass.append("[*]");
            else if (current == '+')
                keyClass.append("[+]");
            else if (current == '0')
                keyClass.append("[0.',\u2019\u2018 ]");
            // Characters handled by no branch add empty text and so drop out of the pattern. '0'
            // matches zero, dot, apostrophe, comma, a curly quote or a space.
            sb.append(keyClass.toString());
        }

        // The trailing .* lets the rest of the name follow, since Matcher.matches needs the whole
        // name to match.
        sb.append(").*");
        return sb.toString();
    }

    public T9SearchBase(Context context, SmsSender sender) {
        super(context, sender);

        // Sort order, company display and alternate name are read before the loader starts,
        // because its flags are built from them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        sortOrder = prefs.getString("contacts_sort", sortOrder);
        showCompany = prefs.getBoolean("display_company_name", showCompany);
        altName = prefs.getBoolean("alt_name", altName);

        if (sender.messageStore != null) {
            // Contacts load only when a message store exists; otherwise contacts stays null and
            // every filter yields no matches. The flags pass showCompany in slot 1, name sort in
            // slot 2, popularity sort in slot 3 and altName in slot 5.
            new ContactLoader(this, (byte) 0).execute(new Boolean[]{false, showCompany, "NAME".equals(sortOrder), "POP".equals(sortOrder), false, altName});
        }

        extendLatin = prefs.getBoolean("extend_latin", extendLatin);
        // A non-numeric init_screen throws NumberFormatException. Value 1 starts non-T9 on the
        // first language, and 2 starts in T9. Any other value starts non-T9, showing the second
        // language if one is set.
        switch(Integer.parseInt(prefs.getString("init_screen", "0"))) {
            default:
                t9Mode = false;
                showSecondary = sender.secondLanguage != null;
                break;
            case 1:
                t9Mode = false;
                showSecondary = false;
                break;
            case 2:
                t9Mode = true;
                showSecondary = false;
        }

        // Paints for subclasses' drawing: centered white text at 20 and 15, left-aligned black at
        // 23 and 18, red at 18, and plain fill colours.
        whitePaint = new TextPaint();
        whitePaint.setTextSize(20);
        whitePaint.setTypeface(Typeface.DEFAULT);
        whitePaint.setColor(0xffffffff);
        whitePaint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setAntiAlias(true);

        blackPaint = new TextPaint();
        blackPaint.setTextSize(23);
        blackPaint.setTypeface(Typeface.DEFAULT);
        blackPaint.setColor(0xff000000);
        blackPaint.setAntiAlias(true);

        smallPaint = new TextPaint();
        smallPaint.setTextSize(15);
        smallPaint.setTypeface(Typeface.DEFAULT);
        smallPaint.setColor(0xffffffff);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        smallPaint.setAntiAlias(true);

        blackSmallPaint = new TextPaint();
        blackSmallPaint.setTextSize(18);
        blackSmallPaint.setTypeface(Typeface.DEFAULT);
        blackSmallPaint.setColor(0xff000000);
        blackSmallPaint.setAntiAlias(true);

        redPaint = new TextPaint();
        redPaint.setTextSize(18);
        redPaint.setTypeface(Typeface.DEFAULT);
        redPaint.setColor(0xffff0000);
        redPaint.setAntiAlias(true);

        greenPaint = new Paint();
        greenPaint.setColor(0xff33cc00);

        yellowPaint = new Paint();
        yellowPaint.setColor(0xffffcc00);

        blackLinePaint = new Paint();
        blackLinePaint.setColor(0xff000000);
    }

    /**
     * Maps a touch position to a key character; ' ' is handled as space, and digits drive the T9
     * long-press rules.
     */
    abstract char getKeyChar(int x, int y);

    @Override
    public void onTouchEvent(TouchEvent event) {
        super.onTouchEvent(event);
        char keyChar = getKeyChar(event.x, event.y);
        // A press starts a new hold and a release ends it, so the next long press may commit again.
        if (event.action != 1) {
            longPressed = false;
        }

        if (event.action == 0) { // press
            // Space is tracked as held instead of typed. Any other key is appended, so a long
            // press that follows finds its digit already at the end of input.
            if (keyChar == ' ') {
                spaceHeld = true;
            } else {
                lastChar = keyChar;
                input.append(keyChar);                
            }
            playKeyTone(keyChar);
            draw();

        } else if (event.action == 1) { // long press
            if (keyChar == ' ') {
                // Commits only with input and only once per hold. throttleElapsed is checked last,
                // so its 2000 ms window is consumed only when the other conditions hold.
                if (input.length() > 0 && !longPressed && throttleElapsed()) {
                    commitSelection();
                    longPressed = true;
                }
            } else
            if (t9Mode && input.length() == 1 && keyChar == '0') {
                input.deleteCharAt(input.length() - 1); // backspace
                input.append('+');
                draw();
            } else
            if (t9Mode && input.length() > 1) {
                // With longer T9 input, a long '1' or '2' swaps the just-typed digit for ';' or
                // ','; holding 2 after "5" turns "52" into "5,".
                if (keyChar == '1') {
                    input.deleteCharAt(input.length() - 1);
                    input.append(';');
                    draw();
                } else 
                if (keyChar == '2') {
                    input.deleteCharAt(input.length() - 1);
                    input.append(',');
                    draw();
                }
            }

        } else if (event.action == 2) { // release
            // Release clears the held state; this handler refilters only in non-T9 mode.
            if (keyChar == ' ') {
                spaceHeld = false;
            } else {
                lastChar = '!';                    
            }
            if (!t9Mode && input != null && input.length() > 0) {
                filterContacts();
            }
            draw();

        } else {
            greenPaint = new TextPaint();
            greenPaint.setColor(0xff00ff00);
        }
    }


    /**
     * Digits play their DTMF tones, '*' plays S, '#' plays P, backspace ('c') plays ACK, clear
     * ('a') plays NACK and space plays PROMPT. Clear and space vibrate 200 ms instead of 100. Any
     * other key plays tone -1.
     */
    protected final void playKeyTone(char key) {
        int tone = -1;
        int vibration = 100;
        if (key >= '0' && key <= '9') {
            // Digits map to their numeric value, which equals ToneGenerator.TONE_DTMF_0 through
            // TONE_DTMF_9.
            tone = key - '0';
        }
        switch (key) {
            case 'a':
                tone = ToneGenerator.TONE_PROP_NACK; vibration = 200; break;
            case ' ':
                tone = ToneGenerator.TONE_PROP_PROMPT; vibration = 200; break;
            case 'c':
                tone = ToneGenerator.TONE_PROP_ACK; break;
            case '#':
                tone = ToneGenerator.TONE_DTMF_P; break;
            case '*':
                tone = ToneGenerator.TONE_DTMF_S; break;
        }
        sender.applyTone(tone);
        sender.maybeVibrate(vibration);
    }

    @Override
    public final void onSwipe(int direction) {
        super.onSwipe(direction);
        // Any swipe clears the held-key mark.
        lastChar = '!';

        // Backspace and clear both refilter in either mode, which resets matchIndex to 0.
        if (direction == 2) { // backspace
            if (input != null && input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
                playKeyTone('c');
                filterContacts();
                draw();
            }
        } else if (direction == 3) { // clear
            // Clear plays its tone and redraws even when input was already empty.
            input = new StringBuilder();
            playKeyTone('a');
            filterContacts();
            draw();
        } else

        if (direction == 0) { // left
            // With empty input, left cycles from T9 to non-T9 with the second language, to non-T9
            // on the first language, and back to T9; without a second language it just toggles.
            // With input, left steps to the next match in non-T9 mode and does nothing in T9 mode.
            if (t9Mode) {
                if (input == null || input.length() == 0) {
                    t9Mode = !t9Mode;
                    if (sender.secondLanguage != null) {
                        showSecondary = true;
                    }
                    draw();
                }
            } else 
            if (input == null || input.length() == 0) {
                if (sender.secondLanguage == null) {
                    t9Mode = !t9Mode; // toggle
                } else {
                    if (showSecondary) {
                        showSecondary = !showSecondary;
                    } else {
                        t9Mode = !t9Mode;
                    }
                }
                draw();
            } else if (matches.size() > matchIndex + 1) {
                matchIndex ++;
                draw();
            }
        } else

        if (direction == 1) { // right
            // With empty input, right cycles the other way: T9, non-T9 on the first language,
            // non-T9 with the second language, then T9. With input in non-T9 mode, it steps to the
            // previous match and stops at 0.
            if (t9Mode) {
                if (input == null || input.length() == 0) {
                    t9Mode = !t9Mode;
                    // Always false, so leaving T9 to the right lands on the first language.
                    showSecondary = t9Mode ? false : false;
                    draw();
                }

            } else
            if (input == null || input.length() == 0) {

                if (sender.secondLanguage == null) {
                    t9Mode = !t9Mode; // toggle
                } else {
                    if (showSecondary) {
                        t9Mode = !t9Mode;
                    } else {
                        showSecondary = !showSecondary;
                    }
                }
                draw();
            } else if (matchIndex > 0) {
                matchIndex--;
                draw();
            }
        }
    }

    private Pattern pattern;
    private Matcher matcher;
    List contacts;
    /**
     * Up to 15 matching contacts in contact order, rebuilt by every filterContacts call.
     */
    private List matches;
    /**
     * Index into matches of the selected contact, moved by left and right swipes.
     */
    private int matchIndex = 0;

    protected final void filterContacts() {
        // Matches and selection are reset before the early return, so empty input or unloaded
        // contacts leave an empty list and getSelectedContact returns null.
        matches = new ArrayList();
        matchIndex = 0;
        if (input == null || input.length() <= 0 || contacts == null) {
            return;
        }
        // The pattern is rebuilt from the whole input on every call.
        pattern = Pattern.compile(buildPattern(input.toString()));
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            ContactRecord contact = (ContactRecord)contacts.get(i);
            matcher = pattern.matcher(contact.getDisplayName());
            searchCount++;
            if (matcher.matches()) {
                // buildPattern always yields two groups, so the start and end of group 2, the
                // typed run, are stored on the contact. In the "a 1 b 1" example they are 6 and 7.
                contact.firstNumberIndex = matcher.groupCount() == 1 ? matcher.start(1) : matcher.start(2);
                contact.defaultIndex = matcher.groupCount() == 1 ? matcher.end(1) : matcher.end(2);
                matches.add(contact);
                // Stops at 15 matches, so later contacts are not tested and searchCount stops
                // growing.
                if (matches.size() >= 15) {
                    return;
                }
            }
        }
    }

    protected final ContactRecord getSelectedContact() {
        if (matches != null && matches.size() > 0) {
            // filterContacts resets matchIndex to 0, and swipes keep it between 0 and size minus
            // 1.
            return (ContactRecord)matches.get(matchIndex);
        } else {
            return null;
        }
    }

    @Override
    abstract void draw();

}
