/*
 * Gives reflective access to Throwable's suppressed-exception methods, plus a random-number
 * factory. The nested holder looks up addSuppressed and getSuppressed once, in its static
 * initializer, when the holder class is first touched. addSuppressed uses the cached method and
 * does nothing if the lookup found none. Any throwable raised inside it, including a null-argument
 * error, is rethrown unchanged and undeclared through sneakyThrow.
 */
package app.util;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import java.lang.reflect.Method;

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
            Intrinsics.checkNotNull(methods);
            int len = methods.length;
            int i = 0;
            // The loop takes the first public method named addSuppressed whose only parameter type
            // is Throwable, or leaves null if none matches.
            while (true) {
                addMethod = null;
                if (i >= len) {
                    addMethod = null;
                    break;
                }
                Method method = methods[i];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addMethod = method;
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addMethod;
            int len2 = methods.length;
            int i2 = 0;
            // getSuppressed is matched by name alone, without checking parameters.
            while (true) {
                getMethod = null;
                if (i2 < len2) {
                    Method candidate = methods[i2];
                    if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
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

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addMethod = SuppressedMethods.addSuppressedMethod;
            if (addMethod != null) {
                // Method.invoke wraps anything the target throws in an InvocationTargetException,
                // which the catch below rethrows as it is.
                addMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Random createRandom() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown. The declared return type only
        // lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
