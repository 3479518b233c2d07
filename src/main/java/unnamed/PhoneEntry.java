/*
 * Holds one phone number of a ContactRecord with its type and label, plus a dialable-only copy
 * made at construction by ContactRecord.normalizeNumber, which stays null for a null number. Match
 * bounds start at -1.
 */
package unnamed;

final class PhoneEntry {
    final ContactRecord owner;
    String number;
    private String normalizedNumber;
    int type;
    CharSequence label;
    private int matchStart;
    private int matchEnd;

    PhoneEntry(ContactRecord r, String number, int type, CharSequence label) {
        owner = r;
        matchStart = -1;
        matchEnd = -1;

        this.number = number;
        this.type = type;
        this.label = label;
        normalizedNumber = number == null ? null
                : ContactRecord.normalizeNumber(number);
    }
}
