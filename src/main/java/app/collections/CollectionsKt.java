/*
 * Removes in place every list element for which the predicate returns true, and keeps the
 * survivors in their original order. Random-access lists are compacted by index. Read-only Kotlin
 * collections are rejected with a ClassCastException, and any other list goes through its
 * iterator's remove.
 */
package app.collections;

import app.functions.Transformer;
import app.locale.SiaUtilsKt;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableIterable;

import kotlin.ranges.IntProgression;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

public abstract class CollectionsKt {
    public static void filterInPlace(List list, Transformer predicate) {
        SiaUtilsKt.checkParameterNotNull(list, "<this>");
        if (list instanceof RandomAccess) {
            // For an empty list last is -1, so the loop never runs and nothing is removed.
            int last = IntProgression.Companion.fromClosedRange(0, list.size() - 1, 1).getLast();
            boolean hasNext = last >= 0;
            int next = hasNext ? 0 : last;
            // Move kept elements to the front, then drop the tail
            int writeIndex = 0;
            while (hasNext) {
                int index = next;
                if (next == last) {
                    if (!hasNext) {
                        throw new NoSuchElementException();
                    }
                    hasNext = false;
                } else {
                    next = next + 1;
                }
                Object element = list.get(index);
                // A false result keeps the element by copying it down to writeIndex. For [1, 2, 3,
                // 4] with an is-even predicate, 3 moves to index 1 and writeIndex ends at 2.
                if (!((Boolean) predicate.transform(element)).booleanValue()) {
                    if (writeIndex != index) {
                        list.set(writeIndex, element);
                    }
                    writeIndex++;
                }
            }
            if (writeIndex < list.size()) {
                int lastIndex = list.size() - 1;
                if (writeIndex <= lastIndex) {
                    // Removes from the end down to writeIndex, so no element has to shift. In the
                    // example, indices 3 and then 2 are removed, leaving [1, 3].
                    while (true) {
                        list.remove(lastIndex);
                        if (lastIndex == writeIndex) {
                            return;
                        }
                        lastIndex--;
                    }
                }
            }
        } else if ((list instanceof KMappedMarker) && !(list instanceof KMutableIterable)) {
            String name = list.getClass().getName();
            ClassCastException classCastException = new ClassCastException(name + " cannot be cast to kotlin.collections.MutableIterable");
            SiaUtilsKt.trimStackTrace(classCastException, SiaUtilsKt.class.getName());
            throw classCastException;
        } else {
            // Any other list must support Iterator.remove; whatever exception its remove throws
            // propagates to the caller.
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((Boolean) predicate.transform(it.next())).booleanValue()) {
                    it.remove();
                }
            }
        }
    }
}
