/*
 * Describes one fixed callable reference: the non-top-level method next() on
 * kotlin.text.MatchResult, with no bound receiver, arity 1 and flags 0, for use where Kotlin
 * reflection is not available. Identity rests on name, signature, flags, arity, receiver and the
 * class provider built by getKotlinClass, and hashCode uses a subset of those. The transient
 * reflected field is filled with this on the first equals or toString call. Both equals against a
 * foreign KCallable and toString go through it.
 */
package collections;

import app.locale.SiaUtilsKt;
import app.locale.ViewUtils;

import kotlin.text.MatchResult;

import kotlin.reflect.KCallable;

import java.io.Serializable;

public abstract class CallableReference implements KCallable, Serializable {
    /**
     * Not serialized. It is null until equals or toString first sets it to this, and toString
     * forwards to it whenever it holds another reference.
     */
    public transient CallableReference reflected;
    public final Object receiver;
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean topLevel;
    public final int arity;
    public final int flags;

    public CallableReference() {
        this.receiver = NoReceiver.INSTANCE;
        Class uName = MatchResult.class;
        this.ownerClass = uName;
        this.name = "next";
        this.signature = "next()Lkotlin/text/MatchResult;";
        this.topLevel = false;
        this.arity = 1;
        this.flags = 0;
    }

        /**
         * Wraps the owner class: top-level owners get a ClassHolder and all others a
         * ClassReference. A null owner yields null, which hashCode guards against.
         */
        public final ClassProvider getKotlinClass() {
            ClassProvider provider;
            Object obj = this.ownerClass;
            if (obj == null) {
                provider = null;
            } else {
                boolean z = this.topLevel;
                if (z) {
                    provider = new ClassHolder((Class) obj);
                } else {
                    provider = new ClassReference((Class) obj);
                }
            }
            return provider;
        }

    @Override
    public final boolean equals(Object other) {
        boolean i;
        if (other == this) {
            i = true;
        } else {
            if (other instanceof CallableReference) {
                CallableReference ref = (CallableReference) other;
                // All six checks must pass. Receivers and class providers are compared through
                // SiaUtilsKt.objectsEqual rather than by reference.
                if (!this.name.equals(ref.name) || !this.signature.equals(ref.signature) || this.flags != ref.flags || this.arity != ref.arity || !SiaUtilsKt.objectsEqual(this.receiver, ref.receiver) || !SiaUtilsKt.objectsEqual(getKotlinClass(), ref.getKotlinClass())) {
                    i = false;
                } else {
                    i = true;
                }
            } else {
                if ((other instanceof KCallable)) {
                    if (this.reflected == null) {
                        this.reflected = this;
                    }
                    // For a KCallable that is not a CallableReference, the other object decides
                    // equality, with this reference passed as the argument.
                    i = other.equals(this.reflected);
                } else {
                    i = false;
                }
            }
        }
        return i;
    }

    @Override
    public final int hashCode() {
        // Combines the name with 31 times the class provider hash (0 when there is no provider),
        // then adds the signature hash.
        return ViewUtils.combineHash(this.name, getKotlinClass() == null ? 0 : getKotlinClass().hashCode() * 31, 31) + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        if (this.reflected == null) {
            this.reflected = this;
        }
        if (this.reflected != this) {
            return this.reflected.toString();
        }
        if ("<init>".equals(this.name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function "+this.name+" (Kotlin reflection is not available)";
    }
}
