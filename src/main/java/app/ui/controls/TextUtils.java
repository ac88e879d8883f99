/*
 * Static helpers over the app's Text type for searching, slicing, splitting, trimming and
 * character-class checks such as digits and phone characters.
 */
package app.ui.controls;

public class TextUtils {
	/**
	 * Reads the match start from width and treats a height of 0 as no match, returning -1.
	 */
	public static int indexOfText(app.ui.input.Text needle,app.ui.input.Text haystack) {
		app.ui.input.Bounds match = haystack.findBounds(needle);
		if (match.height > 0) {
			return match.width;
		}
		return -1;
	}
	
	public static app.ui.input.Text newline() {
		return new app.ui.input.Text("\n");
	}

	/**
	 * Converts an end index to a length: offset 2 and end 5 take 3 characters from index 2.
	 */
	public static app.ui.input.Text substring(app.ui.input.Text source,int offset,int end) {
		return source.substring(app.ui.input.MathUtil.intPoint(offset,end - offset));
	}

	public static app.ui.input.Text replaceText(app.ui.input.Text needle, app.ui.input.Text replacement, app.ui.input.Text haystack) {
		return haystack.replace(needle,replacement);
	}
	
	public static boolean isEmailAddress(app.ui.input.Text text) {
		return StringUtils.isEmailAddress(text);
	}
	
	/**
	 * Empty text is not numeric, and each character must be a digit 0 to 9, so "-1" and "1.5"
	 * fail.
	 */
	public static boolean isNumeric(app.ui.input.Text text) {
		app.ui.input.SafeList chars = Strings.split(text);
		if (chars.count() == 0) {
			return false;
		}
		for (int i=0;i<chars.count();i++) {
			if (false == new app.ui.input.Text("0123456789").containsChar( (app.ui.input.Text)chars.at(i))) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean containsText(app.ui.input.Text needle, app.ui.input.Text haystack) {
		return (indexOfText(needle,haystack) != -1);
	}

	/**
	 * Every character must be a digit, space or one of + * # ( ) -; empty text passes.
	 */
	public static boolean isPhoneNumber(app.ui.input.Text text) {
		app.ui.input.SafeList chars = Strings.split(text);
		app.ui.input.Text phoneChars = new app.ui.input.Text("0123456789+*# ()-");
		for (int i=0;i<chars.count() ;i++) {
			if (false == phoneChars.containsChar( (app.ui.input.Text)chars.at(i))) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean startsWithText(app.ui.input.Text text,app.ui.input.Text value) {
		return text.getValue().startsWith(value.getValue());
	}
	
	/**
	 * Keeps only digit characters: "+1 (2)" gives "12".
	 */
	public static app.ui.input.Text keepNumeric(app.ui.input.Text text) {
		app.ui.input.Text result = new app.ui.input.Text();
		app.ui.input.SafeList chars = Strings.split(text);
		for (int i=0;i<chars.count();i++) {
			app.ui.input.Text value = (app.ui.input.Text)chars.at(i);
			if (isNumeric(value)) {
				result.append(value);
			}
		}
		return result;
	}
	
	/**
	 * Drops only a trailing empty piece: "a,,b," with separator "," gives a, empty, b.
	 */
	public static app.ui.input.SafeList splitText(app.ui.input.Text text, app.ui.input.Text separator)  {
		app.ui.input.SafeList list = new app.ui.input.SafeList();
		app.ui.input.SafeList result = text.split(separator);
		int count = result.count();
		for (int i=0;i<count;i++) {
			if (i == 0 || i < count - 1 || !(new app.ui.input.Text("")).equalsText( (app.ui.input.Text)result.at(i))) {
					list.append(result.at(i));
				}
		}
		return list;
	}
	
	public static app.ui.input.Text trimText(app.ui.input.Text test) {
		return test.trim(app.ui.input.Whitespace.getWhitespace());
	}
	
	
}
