package reflect;

import app.locale.SiaUtilsKt;

import java.lang.reflect.Method;

public abstract class ThrowableReflection {
    public static final Method addSuppressedMethod;

    static {
        Throwable th = null;
        Method method;
        int length;
        int i12;
        Object obj9;
        Object obj10 = th;
        Method[] m = Throwable.class.getMethods();
        SiaUtilsKt.checkNotNull(m);
        length = m.length;
        i12 = 0;
        while (i12 < length) {
            method = m[i12];
            if (SiaUtilsKt.objectsEqual(method.getName(), "addSuppressed")) {
                Class[] clz = method.getParameterTypes();
                SiaUtilsKt.checkNotNullExpression(clz, "getParameterTypes(...)");
                obj9 = clz.length == 1 ? clz[0] : th;
                if (SiaUtilsKt.objectsEqual(obj9, Throwable.class)) {
                    obj10 = method;
                    break;
                }
            }
            i12++;
        }
        addSuppressedMethod = (Method) obj10;
        i12 = 0;
        while (i12 < length) {
            if (SiaUtilsKt.objectsEqual(m[i12].getName(), "getSuppressed")) {
                break;
            }
            i12++;
        }
    }
}
