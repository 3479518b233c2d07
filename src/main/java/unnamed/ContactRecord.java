/*
 * Holds one contact's names, identifiers and a growable array of PhoneEntry objects, and decides
 * which of those numbers is in use. setPrimaryNumber puts a number in slot 0, and addNumber puts
 * one in the first free slot. getSelectedNumber then returns the slot at pinnedIndex when that is
 * set, and otherwise the slot at selectedIndex. normalizeNumber is the shared helper that
 * PhoneEntry uses to reduce a number to dialable characters.
 */
package unnamed;

/**
 * Represents a contact and its phone numbers.
 */
final class ContactRecord {
    String primaryName;
    String fallbackName;
    String displayName;
    long contactId;
    long lastModified;
    long rawId;
    int firstNumberIndex = -1;
    int defaultIndex = -1;
    int count = 0;
    PhoneEntry[] numbers = new PhoneEntry[1];
    int selectedIndex = 0;
    int pinnedIndex = -1;
    int starred;

    /**
     * Copies each digit and each of + # * , ; and drops every other character, so "+1 (555)
     * 010-9999" becomes "+15550109999". An empty input gives an empty string.
     */
    static String normalizeNumber(String originalNumber) {
        StringBuilder sb = new StringBuilder();
        final int N = originalNumber.length();

        // Keep only the characters that can be dialed:
        // - Digits
        // - +, ;, ,, #, *
        for (int i=0; i<N; i++) {
            char c = originalNumber.charAt(i);
            boolean validChar =
                    (c == '+')
                    || (c == '#')
                    || (c == '*')
                    || ((c >= '0') && (c <= '9'))
                    || (c == ',')
                    || (c == ';');

            if (!validChar) {
                continue;
            }

            // Append the character to the cleaned number
            sb.append(originalNumber.charAt(i));
        }
        return sb.toString();
    }

    final String getDisplayName() {
        return primaryName == null
                ? fallbackName == null ? "" : fallbackName
                : primaryName;
    }

    final void setPrimaryNumber(String number, int type, CharSequence typeLabel) {
        selectedIndex = 0;
        numbers[selectedIndex] = new PhoneEntry(this, number, type, typeLabel);
    }

    final void addNumber(String number, int type, CharSequence typeLabel, boolean primary) {
        // Find a free number entry, expanding the array if needed
        int insertIndex = 0;
        // Scans from slot 0 for the first null. On reaching the end it grows the array by two and
        // uses the first new slot. With one filled slot in an array of one, the array grows to
        // three and the number goes in slot 1; the next call fills slot 2.
        while (true) {
            if (numbers[insertIndex] == null) {
                break;
            }
            ++insertIndex;
            if (insertIndex == numbers.length) {
                PhoneEntry[] newNumbers = new PhoneEntry[numbers.length + 2];
                System.arraycopy(numbers, 0, newNumbers, 0, numbers.length);
                numbers = newNumbers;
                break;
            }
        }

        if (primary) {
            selectedIndex = insertIndex;
        }

        numbers[insertIndex] = new PhoneEntry(this, number, type, typeLabel);
    }

    final PhoneEntry getSelectedNumber() {
        if (pinnedIndex >= 0) {
            return numbers[pinnedIndex];
        }

        // Returns the selected number
        return numbers[selectedIndex];
    }

    final boolean hasNumbers() {
        // Slots fill from 0 upward, so an empty slot 0 means the contact has no numbers.
        return numbers[0] != null;
    }
}
