/*
 * Looks up, once at class load, the public Throwable.addSuppressed method that takes exactly one
 * Throwable, and keeps it in addSuppressedMethod. The field is null when no such method is found.
 */
package reflect;

import app.locale.SiaUtilsKt;

import java.lang.reflect.Method;

public abstract class ThrowableReflection {
    /**
     * Null when the scan below finds no matching method.
     */
    public static final Method addSuppressedMethod;

    static {
        Method method;
        int length;
        int index;
        Object parameterType;
        Object found = null;
        Method[] m = Throwable.class.getMethods();
        SiaUtilsKt.checkNotNull(m);
        length = m.length;
        index = 0;
        while (index < length) {
            method = m[index];
            if (SiaUtilsKt.objectsEqual(method.getName(), "addSuppressed")) {
                Class[] clz = method.getParameterTypes();
                SiaUtilsKt.checkNotNullExpression(clz, "getParameterTypes(...)");
                // Only a single Throwable parameter counts. Any other overload leaves the search
                // running.
                parameterType = clz.length == 1 ? clz[0] : null;
                if (SiaUtilsKt.objectsEqual(parameterType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
            index++;
        }
        addSuppressedMethod = (Method) found;
        index = 0;
        while (index < length) {
            if (SiaUtilsKt.objectsEqual(m[index].getName(), "getSuppressed")) {
                break;
            }
            index++;
        }
    }
}
