/*
 * Immutable pair of two nullable values compared by value. equals holds when both components match
 * under null-aware equality. hashCode is 31 times the first hash plus the second, with null
 * counting as 0, so Pair(null, "x") hashes the same as "x". toString prints (first, second).
 */
package app.util;

import app.locale.SiaUtilsKt;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        if (SiaUtilsKt.objectsEqual(this.first, pair.first) && SiaUtilsKt.objectsEqual(this.second, pair.second)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        int hashCode = first == null ? 0 : first.hashCode();
        Object second = this.second;
        return (hashCode * 31) + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
