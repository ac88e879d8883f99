/*
 * Wraps a StringBuilder as the program's mutable string. The private set and the public append are
 * the only methods that change the builder, and each recomputes length and count afterwards. Every
 * other operation reads the builder and returns a new Text, leaving this one unchanged. Ranges are
 * Bounds whose width is the start index and whose height is the character count. Numeric
 * conversions fall back to zero on unparsable input, and format turns the placeholder style used
 * here into Java's own.
 */
package app.ui.input;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The program's mutable string. length and count always hold the number of characters.
 */
public class Text
{
	private final StringBuilder value = new StringBuilder();
	/**
	 * Kept equal to the builder's length by set and append; it counts UTF-16 units, so a surrogate
	 * pair counts as two.
	 */
	public int length;
	public int count;

	public Text()
	{
		super();
	}

	public Text(String value)
	{
		super();
		this.set(value);
	}

	/**
	 * Clears the builder before copying, so a null argument leaves an empty text of length 0.
	 */
	private Text set(CharSequence text)
	{
		this.value.setLength(0);
		if (text != null)
		{
			this.value.append(text);
		}
		this.length = this.value.length();
		this.count = this.length;
		return this;
	}

	public Text append(Object text)
	{
		if (text != null)
		{
			// Another Text is appended through its builder contents; any other object goes through
			// StringBuilder.append(Object), which uses String.valueOf.
			this.value.append(text instanceof Text ? ((Text)text).value : text);
		}
		this.length = this.value.length();
		this.count = this.length;
		return this;
	}

	public int length()
	{
		return this.length;
	}

	public int charCount()
	{
		return this.length;
	}

	public char charAt(int index)
	{
		return this.value.charAt(index);
	}

	public String getValue()
	{
		return this.value.toString();
	}

	public String getString()
	{
		return this.getValue();
	}

	@Override
	public String toString()
	{
		return this.getValue();
	}

	/**
	 * The first count characters, or the whole text when it is shorter.
	 */
	public Text left(int count)
	{
		// For "hello", left(3) gives "hel" and left(10) gives "hello"; a negative count throws
		// from substring.
		return new Text(this.value.substring(0, Math.min(count, this.length)));
	}

	public Text substringFrom(int start)
	{
		return new Text(this.value.substring(start));
	}

	public Text substring(int start)
	{
		return this.substringFrom(start);
	}

	/**
	 * The range starts at width and runs height characters.
	 */
	public Text substring(Bounds range)
	{
		// For "abcdef", a range of width 2 and height 3 gives "cde".
		return new Text(this.value.substring(range.width, range.width + range.height));
	}

	/**
	 * width is where needle starts and height its length; height is 0 when needle is absent.
	 */
	public Bounds findBounds(Text needle)
	{
		int at = this.value.indexOf(needle.getValue());
		// For "banana" and the needle "nan" this gives (2, 3); an empty needle gives (0, 0).
		return at < 0 ? MathUtil.intPoint(-1, 0) : MathUtil.intPoint(at, needle.length);
	}

	public boolean contains(Text text)
	{
		return text != null && this.value.indexOf(text.getValue()) >= 0;
	}

	public boolean containsChar(Text character)
	{
		return this.contains(character);
	}

	public boolean endsWith(Text text)
	{
		return this.getValue().endsWith(text.getValue());
	}

	public Text replace(Text needle, Text replacement)
	{
		return new Text(this.getValue().replace(needle.getValue(), replacement.getValue()));
	}

	/**
	 * Replaces the range with input and returns the result; this text stays as it is.
	 */
	public Text insert(Bounds range, Text input)
	{
		// For "abcdef", range (1, 2) and input "XY" give "aXYdef"; a height of 0 inserts without
		// removing anything.
		return new Text(new StringBuilder(this.value).replace(range.width, range.width + range.height, input.getValue()).toString());
	}

	public SafeList split(Text separator)
	{
		SafeList parts = new SafeList();
		String text = this.getValue();
		String sep = separator.getValue();
		int start = 0;
		int at;
		// An empty separator skips the loop and returns the whole text as one part. "a,,b" split
		// on "," gives "a", "" and "b", and a trailing separator adds a final empty part.
		while (sep.length() > 0 && (at = text.indexOf(sep, start)) >= 0)
		{
			parts.add(text.substring(start, at));
			start = at + sep.length();
		}
		parts.add(text.substring(start));
		return parts;
	}

	/**
	 * Removes the characters of set from both ends.
	 */
	public Text trim(Text set)
	{
		String text = this.getValue();
		int start = 0;
		int end = text.length();
		while (start < end && set.getValue().indexOf(text.charAt(start)) >= 0) start++;
		while (end > start && set.getValue().indexOf(text.charAt(end - 1)) >= 0) end--;
		// When every character is in set, start meets end and the result is empty.
		return new Text(text.substring(start, end));
	}

	public Text toUpperCase()
	{
		// Locale.ROOT keeps case mapping independent of the device's language.
		return new Text(this.getValue().toUpperCase(Locale.ROOT));
	}

	public Text normalized()
	{
		return new Text(Normalizer.normalize(this.value, Normalizer.Form.NFC));
	}

	public int toInt()
	{
		try
		{
			// Parsing as a double accepts "3.9" and truncates it toward zero to 3. The cast clamps
			// out-of-range values to the int limits, and text that cannot be parsed gives 0.
			return (int)Double.parseDouble(this.getValue().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public double toDouble()
	{
		try
		{
			return Double.parseDouble(this.getValue().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public Text encode(StringEncoding encoding)
	{
		return UrlCoding.encode(this, encoding);
	}

	public ComparisonResult compareTo(Text other)
	{
		int c = this.getValue().compareTo(other.getValue());
		// Only the sign of String.compareTo is kept and mapped to the three-way result.
		return c < 0 ? ComparisonResult.NSOrderedAscending : c == 0 ? ComparisonResult.NSOrderedSame : ComparisonResult.NSOrderedDescending;
	}

	public boolean equalsText(Text other)
	{
		return other != null && this.getValue().equals(other.getValue());
	}

	public boolean isEqual(Text other)
	{
		return this.equalsText(other);
	}

	public boolean isEqualTo(Text other)
	{
		return this.equalsText(other);
	}

	public boolean sameAs(Text other)
	{
		return this.equalsText(other);
	}

	public boolean isSameAs(Text other)
	{
		return this.equalsText(other);
	}

	public boolean matches(Text other)
	{
		return this.equalsText(other);
	}

	public boolean contentEquals(Text other)
	{
		return this.equalsText(other);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Text && this.equalsText((Text)other);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same string that equals compares, so equal texts hash alike.
		return this.getValue().hashCode();
	}

	/**
	 * Fills the format's %@, %i, %ld, %c and %f placeholders with args in order.
	 */
	public static Text format(Text format, Object... args)
	{
		// %@ becomes %s, and %ld and %i become %d; %c and %f pass through unchanged. Locale.ROOT
		// fixes the decimal separator to a point.
		String f = format.getValue().replace("%@", "%s").replace("%ld", "%d").replace("%i", "%d");
		return new Text(String.format(Locale.ROOT, f, args));
	}
}
