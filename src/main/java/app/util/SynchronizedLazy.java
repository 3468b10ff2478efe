/*
 * Computes a value once, on the first getValue, and caches it. A volatile read of _value against
 * the UninitializedValue sentinel returns quickly once the value is set. Otherwise the check is
 * repeated under the lock, so only one thread runs the initializer, which is then cleared. If the
 * initializer throws, the sentinel stays and the next call retries. toString never triggers the
 * computation.
 */
package app.util;

import app.locale.SiaUtilsKt;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {

    public volatile Object _value;

    public Function0 initializer;
    public final Object lock;

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object value;
        Object current = this._value;
        if (current != UninitializedValue.INSTANCE) {
            return current;
        }
        synchronized (this.lock) {
            value = this._value;
            if (value == UninitializedValue.INSTANCE) {
                Function0 initializer = this.initializer;
                SiaUtilsKt.checkNotNull(initializer);
                value = initializer.invoke();
                this._value = value;
                this.initializer = null;
            }
        }
        return value;
    }

    @Override
    public final String toString() {
        return this._value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
