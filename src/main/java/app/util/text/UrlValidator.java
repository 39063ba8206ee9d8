package app.util.text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers for links, config values and the id lists kept in files.
 */
public class UrlValidator {

    /**
     * Null, blank and "无" (the files' word for "none") are not valid values.
     */
    public static boolean isValid(String s) {
        // isBlank runs first, so trim never sees null.
        return !isBlank(s) && !"无".equals(s.trim());
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Splits on every divider; an empty text gives no pieces and trailing empty pieces are dropped.
     */
    public static String[] split(String s, String divider) {
        // s must not be null. "1,,2" gives three pieces, a leading empty piece is kept, and "1,2,"
        // gives two.
        if (s.isEmpty()) {
            return new String[0];
        }
        // Quoting makes the divider literal, so "." and "|" split as themselves.
        return s.split(Pattern.quote(divider));
    }

    public static int[] splitInts(String s, String divider) {
        String[] parts = split(s, divider);
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Pieces are trimmed, and an empty or non-numeric piece throws NumberFormatException.
            ints[i] = Integer.parseInt(parts[i].trim());
        }
        return ints;
    }

    public static String join(Iterable<?> items, String divider) {
        List<String> parts = new ArrayList<>();
        for (Object item : items) {
            parts.add(String.valueOf(item));
        }
        return String.join(divider, parts);
    }

    public static String joinInts(int[] ints) {
        List<Integer> list = new ArrayList<>(ints.length);
        for (int i : ints) {
            list.add(i);
        }
        // For example, {1, 2, 3} gives "1,2,3", and an empty array gives "".
        return join(list, ",");
    }

    public static String[] chars(String s) {
        // This splits into UTF-16 units, so a character outside the BMP becomes two pieces; ""
        // gives one empty piece.
        return s.split("");
    }
}
