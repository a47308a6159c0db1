/*
 * Builds string sort keys that compare only letters and digits, in the order of the default
 * locale.
 */
package zak.iptv.playlist.common.permission;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Sort key generator for letter-only comparator.
 * 
 */
public final class SortKeys {

	private static RuleBasedCollator collator, sortCollator;
	private static Locale lastLocale;

	private static final Object LOCK = new Object();

	/**
	 * Each run of letters or digits becomes a word preceded by one space, and punctuation is
	 * dropped, so "The-Movie 2!" gives " The Movie 2". A buffer of s.length() + 1 fits the worst
	 * case, because every space after the first takes the place of a skipped character.
	 */
	public static String toSortKey(String s) {
		RuleBasedCollator c = getCollator();
		char[] chars = new char[s.length() + 1];
		boolean whitespace = true;
		int count = 0;
		for (int index = 0; index < s.length(); ++index) {
			char ch = s.charAt(index);
			if (Character.isLetterOrDigit(ch)) {
				if (whitespace) {
					chars[count++] = ' ';
					whitespace = false;
				}
				chars[count++] = ch;
			} else
				whitespace = true;
		}

		// Hex encoding keeps the unsigned byte order of the key, so plain string comparison orders
		// the keys like the collator; at primary strength, case and accent differences are
		// ignored.
		byte[] bytes = c.getCollationKey(new String(chars, 0, count))
				.toByteArray();
		// The trailing zero bytes of the collation key are pruned before hex encoding.
		return HexUtils.toHex(bytes, true);
	}

	/**
	 * Rebuilt only when the default locale changes; LOCK guards the cached collators and the
	 * remembered locale across threads.
	 */
	private static RuleBasedCollator getCollator() {
		synchronized (LOCK) {
			Locale locale = Locale.getDefault();

			if (!locale.equals(lastLocale)) {
				lastLocale = locale;

				collator = (RuleBasedCollator) Collator
						.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

				sortCollator = (RuleBasedCollator) Collator
						.getInstance(locale);
				sortCollator.setStrength(Collator.SECONDARY);
			}

			return collator;
		}
	}
}
