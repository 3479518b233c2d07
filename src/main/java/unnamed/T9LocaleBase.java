/*
 * Builds a static table of keypad letter groups for each language code, and stores the widget's
 * first and second languages as Locales. The static initializer runs once per class load. For most
 * codes it stores a base table and a "-ext" table, each holding eight strings in keyLetters order,
 * one per letter key. The constructor then overwrites the static locales pair from the sender, so
 * all instances share whichever languages the most recently constructed one set.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class T9LocaleBase extends CanvasWidget {

	/**
	 * Slot 0 holds the first language and slot 1 the second language or null; the array is shared
	 * by all instances and every constructor call rewrites both slots.
	 */
	protected static final Locale[] locales;
	/**
	 * Maps a language code to eight strings, one per key; a code with the suffix "-ext" maps to
	 * extra characters for the same keys, and an empty string means that key adds none.
	 */
	protected static final java.util.Map<String, String[]> charTables;
	/**
	 * Base layout, ABC through WXYZ; every code below that uses it maps to this same array object
	 * rather than a copy, so a change to one entry shows under each of those codes.
	 */
	protected static final String[] keyLetters = {"ABC","DEF","GHI","JKL","MNO","PQRS","TUV","WXYZ"};
	static {
		locales = new Locale[2];
		// Raw HashMap, so the generic types are checked only at the field declaration; looking up
		// a code that was never put here returns null.
		charTables = new HashMap();
		charTables.put("ASCII", keyLetters);
		charTables.put("EN", keyLetters);
		// Eight escaped strings, each extending the key group at the same index in keyLetters.
		charTables.put("ASCII-ext", new String[] {
			"\u00c6\u00e6\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u0100\u0101\u0102\u0103\u0104\u0105\u01cd\u01ce\u01de\u01df\u01e0\u01e1\u01fa\u01fb\u0200\u0201\u0202\u0203\u0226\u0227\u1e00\u1e01\u1ea0\u1ea1\u1ea2\u1ea3\u1ea4\u1ea5\u1ea6\u1ea7\u1ea8\u1ea9\u1eaa\u1eab\u1eac\u1ead\u1eae\u1eaf\u1eb0\u1eb1\u1eb2\u1eb3\u1eb4\u1eb5\u1eb6\u1eb7\u212b\u1e02\u1e03\u1e04\u1e05\u1e06\u1e07\u00c7\u00e7\u0106\u0107\u0108\u0109\u010a\u010b\u010c\u010d\u1e08\u1e09",
			"\u00d0\u00f0\u0111\u010e\u010f\u1e0a\u1e0b\u1e0c\u1e0d\u1e0e\u1e0f\u1e10\u1e11\u1e12\u1e13\u00c8\u00c9\u00ca\u00cb\u00e8\u00e9\u00ea\u00eb\u0112\u0113\u0114\u0115\u0116\u0117\u0118\u0119\u011a\u011b\u0204\u0205\u0206\u0207\u0228\u0229\u1e14\u1e15\u1e16\u1e17\u1e18\u1e19\u1e1a\u1e1b\u1e1c\u1e1d\u1eb8\u1eb9\u1eba\u1ebb\u1ebc\u1ebd\u1ebe\u1ebf\u1ec0\u1ec1\u1ec2\u1ec3\u1ec4\u1ec5\u1ec6\u1ec7\u1e1e\u1e1f",
			"\u0126\u0127\u0131\u011c\u011d\u011e\u011f\u0120\u0121\u0122\u0123\u01e6\u01e7\u01f4\u01f5\u1e20\u1e21\u0124\u0125\u021e\u021f\u1e22\u1e23\u1e24\u1e25\u1e26\u1e27\u1e28\u1e29\u1e2a\u1e2b\u1e96\u00cc\u00cd\u00ce\u00cf\u00ec\u00ed\u00ee\u00ef\u0128\u0129\u012a\u012b\u012c\u012d\u012e\u012f\u0130\u01cf\u01d0\u0208\u0209\u020a\u020b\u1e2c\u1e2d\u1e2e\u1e2f\u1ec8\u1ec9\u1eca\u1ecb",
			"\u0134\u0135\u01f0\u0136\u0137\u01e8\u01e9\u1e30\u1e31\u1e32\u1e33\u1e34\u1e35\u212a\u0139\u013a\u013b\u013c\u013d\u013e\u1e36\u1e37\u1e38\u1e39\u1e3a\u1e3b\u1e3c\u1e3d\u0141\u0142",
			"\u0152\u0153\u1e3e\u1e3f\u1e40\u1e41\u1e42\u1e43\u00d1\u00f1\u0143\u0144\u0145\u0146\u0147\u0148\u01f8\u01f9\u1e44\u1e45\u1e46\u1e47\u1e48\u1e49\u1e4a\u1e4b\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u014c\u014d\u014e\u014f\u0150\u0151\u01a0\u01a1\u01d1\u01d2\u01ea\u01eb\u01ec\u01ed\u020c\u020d\u020e\u020f\u022a\u022b\u022c\u022d\u022e\u022f\u0230\u0231\u1e4c\u1e4d\u1e4e\u1e4f\u1e50\u1e51\u1e52\u1e53\u1ecc\u1ecd\u1ece\u1ecf\u1ed0\u1ed1\u1ed2\u1ed3\u1ed4\u1ed5\u1ed6\u1ed7\u1ed8\u1ed9\u1eda\u1edb\u1edc\u1edd\u1ede\u1edf\u1ee0\u1ee1\u1ee2\u1ee3",
			"\u1e54\u1e55\u1e56\u1e57\u0154\u0155\u0156\u0157\u0158\u0159\u0210\u0211\u0212\u0213\u1e58\u1e59\u1e5a\u1e5b\u1e5c\u1e5d\u1e5e\u1e5f\u00df\u015a\u015b\u015c\u015d\u015e\u015f\u0160\u0161\u0218\u0219\u1e60\u1e61\u1e62\u1e63\u1e64\u1e65\u1e66\u1e67\u1e68\u1e69",
			"\u0162\u0163\u0164\u0165\u021a\u021b\u1e6a\u1e6b\u1e6c\u1e6d\u1e6e\u1e6f\u1e70\u1e71\u1e97\u00d9\u00da\u00db\u00dc\u00f9\u00fa\u00fb\u00fc\u0168\u0169\u016a\u016b\u016c\u016d\u016e\u016f\u0170\u0171\u0172\u0173\u01af\u01b0\u01d3\u01d4\u01d5\u01d6\u01d7\u01d8\u01d9\u01da\u01db\u01dc\u0214\u0215\u0216\u0217\u1e72\u1e73\u1e74\u1e75\u1e76\u1e77\u1e78\u1e79\u1e7a\u1e7b\u1ee4\u1ee5\u1ee6\u1ee7\u1ee8\u1ee9\u1eea\u1eeb\u1eec\u1eed\u1eee\u1eef\u1ef0\u1ef1\u1e7c\u1e7d\u1e7e\u1e7f",
			"\u00de\u00fe\u0174\u0175\u1e80\u1e81\u1e82\u1e83\u1e84\u1e85\u1e86\u1e87\u1e88\u1e89\u1e98\u1e8a\u1e8b\u1e8c\u1e8d\u00dd\u00fd\u00ff\u0176\u0177\u0178\u0232\u0233\u1e8e\u1e8f\u1e99\u1ef2\u1ef3\u1ef4\u1ef5\u1ef6\u1ef7\u1ef8\u1ef9\u0179\u017a\u017b\u017c\u017d\u017e\u1e90\u1e91\u1e92\u1e93\u1e94\u1e95"
		});
		
		// Each of these languages pairs the shared base array with its own "-ext" array; index 0
		// of the extension belongs to ABC and index 7 to WXYZ, so here "À" goes with ABC and "ÙÚ"
		// with TUV.
		charTables.put("IT", keyLetters);
		charTables.put("IT-ext", new String[]{
			"À", "ÈÉ",
			"ÌÍÎ", "",
			"ÒÓ", "",
			"ÙÚ", ""
		});
		charTables.put("CZ", keyLetters);
		// The trailing comma after the last element adds no entry, so this array still has eight
		// strings, as do the others written the same way.
		charTables.put("CZ-ext", new String[]{
			"ÁČ",
			"ĎÉĚ",
			"Í", "",
			"ŇÓ",
			"ŘŠ",
			"ŤÚŮ",
			"ÝŽ",
		});
		charTables.put("NO", keyLetters);
		// Keys with nothing extra still need an empty placeholder so later groups keep their
		// index: "Ø" sits at index 4, the MNO group.
		charTables.put("NO-ext", new String[]{
			"ÆÅ", "", "", "",
			"Ø", "", "", "",
		});
		charTables.put("NL", keyLetters);
		charTables.put("NL-ext", new String[]{
			"ä", "ë", "ï", "",
			"ö", "",
			"ü", "",
		});
		charTables.put("FR", keyLetters);
		charTables.put("FR-ext", new String[]
		{
			"ÀÂÆÇ", "ÉÈÊË",
			"ÎÏ", "",
			"ÔŒ", "",
			"ÙÛÜ", "Ÿ",
		});
		charTables.put("DE", keyLetters);
		charTables.put("DE-ext", new String[]{
			"Ä", "", "", "",
			"Ö", "ß", "Ü", "",
		});
		charTables.put("IS", keyLetters);
		charTables.put("IS-ext", new String[]{
			"ÁÆ","ÐÉ",
			"Í","",
			"ÓÖ","",
			"Ú","ÝÞ"
		});
		charTables.put("LV", keyLetters);
		charTables.put("LV-ext", new String[] {
			"ĀČ",
			"Ē",
			"ĢĪ",
			"ĶĻ",
			"Ņ",
			"Š",
			"Ū",
			"Ž",
		});
		charTables.put("HU", keyLetters);
		charTables.put("HU-ext", new String[] {
			"Á","É","Í","","ÓÖŐ","","ÚÜŰ","ÝŽ",
		});
		charTables.put("PL", keyLetters);
		charTables.put("PL-ext", new String[] {
			"ĄĆ","Ę","","Ł","ŃÓ","Ś","","ŹŻ",
		});
		charTables.put("PT", keyLetters);
		charTables.put("PT-ext", new String[] {
			"ÁÂÃÀÇ","ÉÊ","Í","","ÓÔÕ","Ś","ÚÜ","",
		});
		charTables.put("SL", keyLetters);
		charTables.put("SL-ext", new String[] {
			"ČĆ","Đ","","","","Š","","Ž",
		});
		charTables.put("SK", keyLetters);
		charTables.put("SK-ext", new String[] {
			"ÁÄČ","ĎÉ","Í","ĹĽ","ŇÓÔ","ŔŠ","ŤÚ","ŽÝ",
		});
		charTables.put("TR", keyLetters);
		charTables.put("TR-ext", new String[] {
			"Ç","","Ğİ","","Ö","Ş","Ü","",
		});
		charTables.put("ET", keyLetters);
		charTables.put("ET-ext", new String[] {
			"Ä","","","","ÕÖ","Š","Ü","Ž"
		});
		charTables.put("ES", keyLetters);
		charTables.put("ES-ext", new String[] {
			"","","","","Ñ","","",""
		});
		charTables.put("TL", keyLetters);
		charTables.put("TL-ext", new String[] {
			"","","","","Ñ","","",""
		});
		charTables.put("SV", keyLetters);
		charTables.put("SV-ext", new String[] {
			"ÅÄ","","","","Ö","","",""
		});
		charTables.put("VI", keyLetters);
		charTables.put("VI-ext", new String[] {
			"ĂÂ",
			"ĐÊ",
			"Í",
			"",
			"ÔƠ",
			"",
			"Ư",
			""
		});
		charTables.put("RO", keyLetters);
		charTables.put("RO-ext", new String[] {
			"ĂÂ","","Î","","","Ș","Ț",""
		});
		// These scripts replace the base table instead of extending it, and group sizes vary; here
		// the second key carries five letters.
		charTables.put("RU", new String[]{
			"АБВГ",
			"ДЕЁЖЗ",
			"ИЙКЛ",
			"МНОП",
			"РСТУ",
			"ФХЦЧ",
			"ШЩЪЫ",
			"ЬЭЮЯ"
		});
		charTables.put("HE", new String[]{
			"דהו",
			"אבג",
			"מנ",
			"יכל",
			"זחט",
			"רשת",
			"צק",
			"סעפ"
		});
		// Entries are escaped; as elsewhere the index picks the key group, and indexes 0 and 4 add
		// nothing.
		charTables.put("HE-ext", new String[]{
			"","\u05d1\u05bc","\u05dd\u05df","\u05db\u05bc\u05da","","\u05ea\u05bc","\u05e5","\u05e3\u05e4\u05bc"
		});
		charTables.put("EL", new String[] {
			"ΑΒΓ",
			"ΔΕΖ",
			"ΗΘΙ",
			"ΚΛΜ",
			"ΝΞΟ",
			"ΠΡΣ",
			"ΤΥΦ",
			"ΧΨΩ"
		});
			charTables.put("EL-ext",new String[]{
			"\u03ac","\u03ad","\u03ae\u03af\u03ca\u0390","","\u03cc","\u03c2","\u03cd\u03cb\u03b0","\u03ce"
		});
			charTables.put("AR", new String[] {
			"بتةث",
			"اء",
			"سشصض",
			"دذرز",
			"جحخ",
			"\u0646\u0647\u0648\u064a",
			"فقكلم",
			"طظعغ"
		});
		// Several entries are joined with + across lines; the commas, not the line breaks,
		// separate the eight entries, so the second entry begins right after the first comma on
		// the second line.
		charTables.put("AR-ext", new String[] {
			"\uFE8F\uFE90\uFE92\uFE91\uFE95\uFE96\uFE98\uFE97"
			+"\uFE93\uFE94\uFE95\uFE96\uFE98\uFE97","\uFE8D"
			+"\uFE8E\u0622\u0623\u0625\uFE81\uFE82"
			,"\uFEB1\uFEB2\uFEB4\uFEB3\uFEB5\uFEB6\uFEB8\uFEB7"
			+"\uFEB9\uFEBA\uFEBC\uFEBB\uFEBD\uFEBE\uFEC0\uFEBF"
			,"\uFEA9\uFEAA\uFEAB\uFEAC\uFEAD\uFEAE\uFEAF\uFEB0"
			,"\uFE9D\uFE9E\uFEA0\uFE9F\uFEA1\uFEA2\uFEA4\uFEA3"
			+"\uFEA5\uFEA6\uFEA8\uFEA7","\uFEE5\uFEE6\uFEE8\uFEE7"
			+"\uFEE9\uFEEA\uFEEC\uFEEB\uFEED\uFEEE\u0624\uFEF1"
			+"\uFEF2\uFEF4\uFEF3\u0626",
			"\uFED1\uFED2\uFED4\uFED3\uFED5\uFED6\uFED8\uFED7"
			+"\uFED9\uFEDA\uFEDC\uFEDB\uFEDD\uFEDE\uFEE0\uFEDF"
			+"\uFEE1\uFEE2\uFEE4\uFEE3","\uFEC1\uFEC2\uFEC4\uFEC3"
			+"\uFEC5\uFEC6\uFEC8\uFEC7\uFEC9\uFECA\uFECC\uFECB"
			+"\uFECD\uFECE\uFED0\uFECF"
		});
		// This table has no "-ext" counterpart, so a lookup of "BG-ext" returns null.
		charTables.put("BG", new String[]{
			"АБВГ",
			"ДЕЖЗ",
			"ИЙКЛ",
			"МНОП",
			"РСТУ",
			"ФХЦЧ",
			"ШЩЪЬ",
			"ЮЯ",
		});
		charTables.put("RS", new String[]{
			"АБВ","ГДЂЕ","ЖЗИ","ЈКЛЉ","МНЊО","ПРСТ","ЋУФХ","ЦЧЏШ",
		});
		charTables.put("MK", new String[]{
			"АБВ","ГДЃЕ","ЖЗЅИ","ЈКЛЉ","МНЊО","ПРСТ","ЌУФХ","ЦЧЏШ",
		});
		charTables.put("UA", new String[]{
			"АБВГ","ДЕЖЗ","ІЇКЛ","МНОП","РСТУ","ФХЦЧ","ШЩИЙ","ЬЄЮЯ",
		});
		charTables.put("UA-ext", new String[]{
			"Ґ","","","","","","",""
		});
		charTables.put("BE", new String[]{
			"АБВГ","ДЕЁЖЗ","ІИЙКЛ","МНОП","РСТУЎ","ФХЦЧ","ШЩЪЫ","ЬЭЮЯ",
		});
	}

	public T9LocaleBase(Context context, SmsSender sender) {
		super(context, sender);
		
		// "ASCII" names a table rather than a language, so it maps to English; any other code goes
		// to the Locale constructor, which lowercases it, e.g. "DE" gives language "de". A null
		// first language makes that constructor throw NullPointerException.
		locales[0] = "ASCII".equals(sender.firstLanguage)
			? Locale.ENGLISH : new Locale(sender.firstLanguage);
		// With no second language, slot 1 is set back to null, clearing any value a previous
		// instance left there.
		locales[1] = sender.secondLanguage == null
			? null : new Locale(sender.secondLanguage);
	}
}
