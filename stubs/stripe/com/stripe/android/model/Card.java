// Stand-in for Stripe's Android SDK (not rebuilt: the real SDK is an AAR that needs its own
// resources and Stripe's servers). The card details typed by the user, checked on the device:
// digits, length, Luhn checksum, expiry and CVC. The brand is read from the number's prefix.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    private Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public static Card create(String number, Integer expMonth, Integer expYear, String cvc) {
        return new Card(number, expMonth, expYear, cvc);
    }

    public String getNumber() {
        return number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCvc() {
        return cvc;
    }

    public boolean validateCard() {
        return validNumber() && validExpiry() && validCvc();
    }

    public String getBrand() {
        String n = number == null ? "" : number;
        if (n.startsWith("4"))
            return "Visa";
        if (n.startsWith("34") || n.startsWith("37"))
            return "American Express";
        if (n.startsWith("6011") || n.startsWith("65"))
            return "Discover";
        int two = prefix(n, 2);
        int four = prefix(n, 4);
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720))
            return "MasterCard";
        return "Unknown";
    }

    public String getLast4() {
        if (number == null || number.length() < 4)
            return null;
        return number.substring(number.length() - 4);
    }

    /**
     * The stand-in cannot ask a server what kind of card this is, so it always answers "credit".
     */
    public String getFunding() {
        return "credit";
    }

    private boolean validNumber() {
        if (number == null || !allDigits(number) || number.length() < 13 || number.length() > 19)
            return false;
        // Luhn checksum: double every second digit from the right.
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9)
                    d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private boolean validExpiry() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12)
            return false;
        // A two-digit year is read as 20YY.
        int year = expYear < 100 ? 2000 + expYear : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expMonth >= thisMonth);
    }

    private boolean validCvc() {
        return cvc != null && allDigits(cvc) && cvc.length() >= 3 && cvc.length() <= 4;
    }

    private static boolean allDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9')
                return false;
        }
        return true;
    }

    /** The first count characters as a number, or -1 when they are not all digits. */
    private static int prefix(String s, int count) {
        if (s.length() < count || !allDigits(s.substring(0, count)))
            return -1;
        return Integer.parseInt(s.substring(0, count));
    }
}
