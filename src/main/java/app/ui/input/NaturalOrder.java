package app.ui.input;

import java.util.Comparator;

/*
 * Comparator that sorts alphanumeric strings "naturally" with regards to
 * the numbers in the string.
 */

public class NaturalOrder implements Comparator
{

	/**
	 * Past the end this returns 0, which both comparisons treat as the end of the string.
	 */
	static char charAt(String s, int i) {
		if (i >= s.length()) {
			return 0;
		}
		else {
			return s.charAt(i);
		}
	}

	// Compare two objects by their string form.
	static int compareNatural(Object a, Object b) {
		// A null argument fails here in toString.
		String sa = a.toString();
		String sb = b.toString();
		int ia = 0, ib = 0;
		// Spaces and zeros are skipped at every position. For "007" against "7" the rest is equal,
		// and the 2 extra zeros make "7" sort first.
		int nza = 0, nzb = 0;
		char ca, cb;
		while (true) {
			// only count the number of zeroes leading the last number compared
			nza = nzb = 0;

			ca = charAt(sa, ia);
			cb = charAt(sb, ib);

			// skip over leading spaces or zeros
			while (Character.isSpaceChar(ca) || ca == '0') {
				if (ca == '0') {
					nza++;
				}
				else {
					// only count consecutive zeroes
					nza = 0;
				}
				ca = charAt(sa, ++ia);
			}

			while (Character.isSpaceChar(cb) || cb == '0') {
				if (cb == '0') {
					nzb++;
				}
				else {
					// only count consecutive zeroes
					nzb = 0;
				}
				cb = charAt(sb, ++ib);
			}

			// process run of digits
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int bias = 0;
				if ((bias = compareDigits(sa.substring(ia), sb.substring(ib))) != 0) {
					return bias;
				}
			}

			if (ca == 0 && cb == 0) {
				// The strings compare the same apart from leading zeroes.
				return nza - nzb;
			}

			// Other characters compare by char code, so case matters.
			if (ca < cb) {
				return -1;
			}
			else if (ca > cb) {
				return +1;
			}

			++ia;
			++ib;
		}
	}

	/**
	 * The shorter digit run gives -1 and the longer gives +1. Runs of equal length use the first
	 * difference, so 123 against 129 gives -1.
	 */
	private static int compareDigits(String a, String b) {
		int result = 0;
		// The longest run of digits wins. That aside, the greatest value wins,
		// but we can't know that it will until we've scanned both numbers to know
		// that they have the same magnitude.
		int ia = 0;
		int ib = 0;
		while (true) {
			char ca = charAt(a, ia);
			char cb = charAt(b, ib);

			if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
				return result;
			}
			if (!Character.isDigit(ca)) {
				return -1;
			}
			if (!Character.isDigit(cb)) {
				return +1;
			}
			if (ca < cb) {
				if (result == 0) {
					result = -1;
				}
			}
			else if (ca > cb) {
				if (result == 0) {
					result = +1;
				}
			}
			else if (ca == 0 && cb == 0) {
				return result;
			}
			ia++;
			ib++;
		}
	}

	@Override
	public int compare(Object a, Object b) {
		return compareNatural(a, b);
	}
};
