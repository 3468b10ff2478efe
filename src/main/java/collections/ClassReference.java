/*
 * Wraps a Java Class as a ClassProvider. Equality and hash follow the wrapped class, so two
 * references to one class match as map keys.
 */
package collections;

/**
 * The class of a member reference that is not top-level.
 */
public final class ClassReference implements ClassProvider {
    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final Class getJavaClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof ClassReference) && this.jClass.equals(((ClassReference) other).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }
}
