/*
 * Abstract set view whose size is read from the backing MapBuilder's size field. Every subclass
 * must also be a SetHolder, because size() casts this to reach the holder's kind and source.
 */
package app.collections;

import builders.MapBuilder;
import builders.SetHolder;

import kotlin.jvm.internal.markers.KMutableIterable;

import java.util.AbstractSet;
import java.util.Set;

public abstract class BaseSetView extends AbstractSet implements Set, KMutableIterable {
    @Override
    public final int size() {
        SetHolder holder = (SetHolder) this;
        int kind = holder.kind;
        MapBuilder source = holder.source;
        int size;
        switch (kind) {
            case 0:
                size = source.size;
                break;
            default:
                size = source.size;
                break;
        }
        return size;
    }
}
