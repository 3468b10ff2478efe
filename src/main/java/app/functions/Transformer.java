package app.functions;

public interface Transformer {
    /**
     * Transforms the given object and returns the result.
     *
     * @param obj The object to transform.
     * @return The result object.
     */
    abstract Object transform(Object obj);
}
