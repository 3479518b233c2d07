/*
 * Holds the name fields of one contact, which SmsSender reads to fill name placeholders.
 */
package unnamed;

public final class NameParts {
	String name;
	String givenName;
	String middleName;
	String familyName;
	String prefix;
	String suffix;
}
