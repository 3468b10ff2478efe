/*
 * Wraps a non-null Java class as a ClassProvider whose equality and hash follow the wrapped class,
 * and whose text notes that Kotlin reflection is not available.
 */
package collections;

import app.locale.SiaUtilsKt;

public final class ClassHolder implements ClassProvider {
    public final Class javaClass;

    public ClassHolder(Class jClass) {
        super();
        // A null class is rejected up front, so hashCode and toString can use javaClass directly.
        SiaUtilsKt.checkParameterNotNull(jClass, "jClass");
        this.javaClass = jClass;
    }

    @Override
    public final Class getJavaClass() {
        return this.javaClass;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof ClassHolder) && SiaUtilsKt.objectsEqual(this.javaClass, ((ClassHolder) other).javaClass);
    }

    @Override
    public final int hashCode() {
        return this.javaClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.javaClass.toString()+ " (Kotlin reflection is not available)";
    }
}
