/*
 * Turns free-form text into a currency string: the sign comes from the trimmed input, non-numeric
 * content and leading zero parts are dropped, the last two split parts become the fraction, the
 * integer is grouped in threes with commas, and a dollar or pound sign is chosen from the global
 * currency. normalizeNumber only reduces text to its numeric content without leading zeros.
 */
package app.ui.controls;

import app.ui.input.SafeList;
import app.ui.input.Text;

public class AmountFormatter {

    public static Text formatCurrency(Text text) {
        final Text trimmedText = TextUtils.trimText(text);
        // The sign is read from the trimmed text, so leading whitespace does not hide a "-".
        final boolean negative = TextUtils.startsWithText(trimmedText, new Text("-"));
        final Text numericText = TextUtils.keepNumeric(text);

        final SafeList<Text> parts = Strings.split(numericText);
        Text leadingRemoved = new Text();

        {
            boolean shouldAppend = false;

            // Skips parts equal to "0" until the first other part, then keeps every part, so inner
            // zeros survive; input made only of "0" parts leaves leadingRemoved empty.
            for (Text part : parts) {
                if (shouldAppend) {
                    leadingRemoved.append(part);
                } else {
                    if (!new Text("0").contentEquals(part)) {
                        leadingRemoved.append(part);
                        shouldAppend = true;
                    }
                }
            }
        }

        final SafeList<Text> splittedParts = Strings.split(leadingRemoved);

        Text integer = new Text();
        Text fraction = new Text();

        final int divCount = 3;
        final int splittedPartsCount = splittedParts.count();

        // Pads to three parts: the first pad goes to integer, later pads go to fraction ahead of
        // the real parts, so a single part "5" gives integer "0" and fraction "05", that is
        // "$0.05"; no parts at all gives "$0.00".
        for (int i = 0; i < divCount - splittedPartsCount; i++) {
            if (i == 0) {
                integer.append(new Text("0"));
            } else {
                fraction.append(new Text("0"));
            }
        }

        for (int i = 0; i < splittedPartsCount; i++) {
            Text part = splittedParts.at(i);
            // The last two parts form the fraction; parts 1 to 7 give integer 12345 and fraction
            // 67.
            if (i < splittedPartsCount - 2) {
                integer.append(part);
            } else {
                fraction.append(part);
            }
        }

        final SafeList<Text> integerParts = Strings.split(integer);
        Text integerSplitted = new Text();
        int integerPartsCount = integerParts.count();

        for (int i = 0; i < integerPartsCount; i++) {
            integerSplitted.append(integerParts.at(i));
            // A comma follows a part when the count of parts still to come is a positive multiple
            // of 3, so parts 1 to 5 become 12,345.
            if ((integerPartsCount - i - 1) != 0 && (integerPartsCount - i - 1) % 3 == 0) {
                integerSplitted.append(new Text(","));
            }
        }

        Text result = new Text();

        if (negative)
            result.append(new Text("-"));

        final AppHelper.CurrencyType currency = AppHelper.getGlobal().getCurrency();
        // Any currency other than USD gets the pound sign.
        result.append(currency == AppHelper.CurrencyType.WGACurrencyTypeUSD ? new Text("$") : new Text("£"));
        result.append(integerSplitted);
        result.append(new Text("."));
        result.append(fraction);

        return result;
    }

    public static Text normalizeNumber(Text text) {
        final Text numericText = TextUtils.keepNumeric(text);
        Text number = new Text("").contentEquals(numericText) ? new Text("0") : numericText;
        return stripLeadingZeros(number);
    }

    private static Text stripLeadingZeros(Text number) {
        Text current = number.substringFrom(0);

        // The length check keeps the last character, so "000" becomes "0" and "007" becomes "7".
        while (TextUtils.startsWithText(current, new Text("0")) && current.length() > 1) {
            current = current.substringFrom(1);
        }

        return current;
    }

}
