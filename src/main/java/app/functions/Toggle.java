package app.functions;

/**
 * A callback without arguments; its result may be ignored.
 */
public interface Toggle {
    Object invoke();
}
