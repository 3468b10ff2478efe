package app.collections;

import app.locale.SiaUtilsKt;
import app.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapsKt {
    public static int collectionSizeOrDefault(Iterable iterable) {
        SiaUtilsKt.checkParameterNotNull(iterable, "<this>");
        // 10 is only a sizing estimate for iterables of unknown length.
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

    /**
     * Keeps argument order; for duplicate keys the later pair wins. No pairs gives the shared
     * empty map.
     */
    public static Map mapOf(Pair... pairs) {
        Map map;
        if (pairs.length > 0) {
            map = new LinkedHashMap(SiaUtilsKt.mapCapacity(pairs.length));
            for (Pair pair : pairs) {
                map.put(pair.first, pair.second);
            }
        } else {
            map = Collections.emptyMap();
        }
        return map;
    }
}
