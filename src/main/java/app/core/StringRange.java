/*
 * Produces lowercase keys that sort in a chosen order by treating each key as a base-26 number
 * written with the letters a to z. It can build either an evenly spaced batch of keys or a new key
 * between two existing ones. It also maps values to negative error codes, classifies those codes
 * and checks billing product details.
 */
package app.core;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StringRange {
    public static final StringRange INSTANCE = new StringRange();

    private StringRange() {
    }

    private static long power(int base, int n) {
        return (long) Math.pow(base, n);
    }

    /**
     * Maps 0 to -300, 5 to -305 and so on; any value of 0 or more gives a code that isFatalCode
     * treats as fatal.
     */
    public final int toErrorCode(int value) {
        return -300 - value;
    }

    // Returns numberOfSequences evenly spaced four-letter keys between "aaaa" and "zzzz", in descending order.
    public static List<String> generateSequence(int numberOfSequences) {
        String startString = "aaaa";
        String endString = "zzzz";
        char c = endString.charAt(0);
        char diff = (char) (c - startString.charAt(0));
        int dif = diff;
        int power2 = (int) power(26, 2);
        int power3 = (int) power(26, 3);
        // The numerator is the distance from aaaa to zzzz, 456975; for one key the step is 228487.
        // A count of 0 yields no keys, and -1 divides by zero and throws ArithmeticException.
        int step = (dif * 26 + dif + power2 * dif + power3 * dif) / (numberOfSequences + 1);
        // Stores the digits least significant first, matching the right-to-left walk over the
        // previous key below; for step 228487 they are 25, 25, 25 and 12.
        List variablesList = kotlin.collections.CollectionsKt.listOf(new Integer[]{step % 26, step / 26 % 26, step / power2 % 26, step / power3 % 26});
        List<String> result = new ArrayList<>();

        // Each key is the previous one plus step, added letter by letter from the right; one key
        // from aaaa builds zzzm, which is reversed to mzzz.
        for (int i = 0; i < numberOfSequences; ++i) {
            int j = 0;
            String bufferString = "";
            int carryNumber = 0;

            for (int size = variablesList.size(); j < size; ++j) {
                int carry = carryNumber;
                int currentLetter = startString.charAt(variablesList.size() - 1 - j) + ((Number) variablesList.get(j)).intValue();
                if (carry != 0) {
                    ++currentLetter;
                    carryNumber = 0;
                }

                // 122 is 'z'; a sum past it wraps back by 26 and carries into the letter to its
                // left, and a carry out of the leftmost letter is dropped.
                if (currentLetter > 122) {
                    ++carryNumber;
                    currentLetter -= 26;
                }

                Character letter = (char) currentLetter;
                bufferString = bufferString + letter;
            }

            startString = kotlin.text.StringsKt.reversed(bufferString).toString();
            result.add(startString);
        }

        // The keys are built in ascending order, so this reversal returns them largest first.
        kotlin.collections.CollectionsKt.reverse(result);
        return result;
    }

    /**
     * Returns true only when details exist and their free trial period is non-null and not blank.
     */
    public static boolean isSkuBlank(SkuDetails details) {
        boolean retvalNotChecked = false;
        if (details != null) {
            String text = details.getFreeTrialPeriod();
            retvalNotChecked = ((text == null || kotlin.text.StringsKt.isBlank(text)) ? 1 : 0) == 0;
        }

        return retvalNotChecked;
    }

    public final int toErrorCodeAlt(int value) {
        return -300 - value;
    }

    public static boolean isFatalCode(Long code) {
        return code != null && (long) code <= -300L;
    }

    public static boolean isRecoverable(Long code) {
        // True for null and for any code other than -200 that is above -300; for example -250
        // gives true, while -200 and -305 give false.
        return (code == null || (long) code != -200L) && !isFatalCode(code);
    }

    // Returns a key that sorts between the two given keys; blank keys default to "aaaa" and "zzzz".
    public static String midpoint(String str1, String str2) {
        String minStr1;
        if (str1 == null || kotlin.text.StringsKt.isBlank(str1)) {
            minStr1 = "aaaa";
        } else {
            minStr1 = str1;
        }

        String minStr2;
        if (str2 == null || kotlin.text.StringsKt.isBlank(str2)) {
            minStr2 = "zzzz";
        } else {
            minStr2 = str2;
        }

        // pad the shorter key so both have the same length
        while (minStr1.length() != minStr2.length()) {
            // The first key grows with 'a' and the second with 'z', so "ab" against "abcd"
            // compares "abaa" with "abcd".
            if (minStr1.length() > minStr2.length()) {
                minStr2 = minStr2 + "z";
            } else {
                minStr1 = minStr1 + "a";
            }
        }

        // When the keys are equal, 'r' is appended to the second; the distance loop then finds
        // zero and the method returns the first key plus "r", so abc and abc give abcr.
        if (minStr1.equals(minStr2)) {
            minStr2 = minStr2 + "r";
        } else if (minStr1.compareTo(minStr2) > 0) {
            String swap = minStr2;
            minStr2 = minStr1;
            minStr1 = swap;
        }

        Collection<Integer> codes1 = new ArrayList<>(minStr1.length());
        for (int i = 0; i < minStr1.length(); i++) {
            codes1.add((int) minStr1.charAt(i));
        }
        List parsedStr1 = kotlin.collections.CollectionsKt.toMutableList(codes1);

        Collection<Integer> codes2 = new ArrayList<>(minStr2.length());
        for (int i = 0; i < minStr2.length(); i++) {
            codes2.add((int) minStr2.charAt(i));
        }
        List parsedStr2 = kotlin.collections.CollectionsKt.toMutableList(codes2);

        // distance between the two keys as a base-26 number
        long pathToRoot = 0L;
        for (int i = parsedStr1.size() - 1; -1 < i; --i) {
            int char1 = ((Number) parsedStr1.get(i)).intValue();
            int char2 = ((Number) parsedStr2.get(i)).intValue();
            // When a digit of the larger key is smaller, it borrows 26 from the digit to its left,
            // as in ordinary subtraction.
            if (char2 < char1) {
                char2 += 26;
                int previous = i - 1;
                parsedStr2.set(previous, ((Number) parsedStr2.get(previous)).intValue() - 1);
            }

            pathToRoot += (char2 - char1) * power(26, minStr1.length() - i - 1);
        }

        // A gap of 0 or 1 leaves no key of the same length in between, so a longer key is made
        // from the smaller one plus "r".
        if (pathToRoot <= 1L) {
            return minStr1 + "r";
        }

        // The new key lies two thirds of the way from the smaller key, not at the exact middle;
        // for aaaa and aaad, the gap of 3 gives q 2 and the result aaac.
        long q = pathToRoot * 2 / 3;
        int length = minStr1.length();
        String bufferString = "";
        int carry = 0;

        // Adds q to the smaller key digit by digit from the right, using the same wrap-and-carry
        // rule as generateSequence, and then reverses the built string.
        for (int i = 0; i < length; i++) {
            long digit = q / power(26, i) % 26;
            long currentLetter = minStr1.charAt(minStr2.length() - i - 1) + digit + carry;
            if (currentLetter > 122L) {
                currentLetter -= 26;
                carry = 1;
            } else {
                carry = 0;
            }

            bufferString = bufferString + (char) (int) currentLetter;
        }

        return kotlin.text.StringsKt.reversed(bufferString).toString();
    }
}
