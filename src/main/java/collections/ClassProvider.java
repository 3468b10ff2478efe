/*
 * Common type for objects that can hand back the Java class they describe.
 */
package collections;

public interface ClassProvider {
    public abstract Class getJavaClass();
}
