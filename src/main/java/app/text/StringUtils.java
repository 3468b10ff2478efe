/*
 * Static wrappers over kotlin.text that fix the optional Kotlin arguments for Java callers.
 * Matching is case-sensitive except in equalsText, searches start at index 0, and split has no
 * limit.
 */
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * The text helpers the app calls, each handing on to kotlin.text.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        // A limit of 0 keeps every piece, including empty ones between adjacent delimiters; at
        // each position the first delimiter in array order that matches is used.
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static int indexOf(CharSequence text, char c) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static int indexOf(CharSequence text, String other) {
        return StringsKt.indexOf(text, other, 0, false);
    }

    // Equal ignoring case.
    public static boolean equalsText(String a, String b) {
        // Kotlin's equals with ignoreCase true also treats two nulls as equal and a null and a
        // non-null as different.
        return StringsKt.equals(a, b, true);
    }
}
