package app.util;

import j3.l_2;

import java.lang.reflect.Method;

/**
 * Holds the reflective hooks for suppressed exceptions so callers can attach them without a
 * compile-time dependency on those Throwable methods.
 */
public abstract class ThrowableSupport {
    public static final class SuppressedMethods {
        public static final SuppressedMethods instance = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() by reflection
        static {
            Method addMethod;
            Method getMethod;
            Method[] methods = Throwable.class.getMethods();
            l_2.b(methods);
            int len = methods.length;
            int i = 0;
            // Scans public methods for addSuppressed whose single parameter type is Throwable;
            // addMethod stays null when none matches.
            while (true) {
                addMethod = null;
                if (i >= len) {
                    addMethod = null;
                    break;
                }
                Method method = methods[i];
                if (l_2.a(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    l_2.d(parameterTypes, "getParameterTypes(...)");
                    if (l_2.a(x2.l_2.y(parameterTypes), Throwable.class)) {
                        addMethod = method;
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addMethod;
            int len2 = methods.length;
            int i2 = 0;
            // Takes the first method named getSuppressed; getSuppressedMethod stays null if the
            // runtime has none.
            while (true) {
                getMethod = null;
                if (i2 < len2) {
                    Method candidate = methods[i2];
                    if (l_2.a(candidate.getName(), "getSuppressed")) {
                        getMethod = candidate;
                        break;
                    }
                    i2++;
                } else {
                    break;
                }
            }
            getSuppressedMethod = getMethod;
        }
    }

    /**
     * Attaches exception to cause as suppressed. When the method was not found this does nothing;
     * any failure from the lookup or the invoke is rethrown unchanged.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            l_2.e(cause, "cause");
            l_2.e(exception, "exception");
            Method addMethod = SuppressedMethods.addSuppressedMethod;
            // A null method means the runtime lacks addSuppressed, so the exception is simply
            // dropped.
            if (addMethod != null) {
                addMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public k3.c_2 createRandom() {
        return new k3.b_2();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
