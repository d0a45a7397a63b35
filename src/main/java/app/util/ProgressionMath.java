/*
 * Integer helpers that find the last value an arithmetic progression reaches without passing its
 * end bound.
 */
package app.util;

public abstract class ProgressionMath {
    /**
     * Gives (first - second) reduced into 0 to modulus-1. For example, (1, 4, 5) gives mod(1 - 4,
     * 5) = 2.
     */
    public static final int differenceModulo(int first, int second, int modulus) {
        return mod(mod(first, modulus) - mod(second, modulus), modulus);
    }

    // Non-negative remainder
    public static final int mod(int value, int modulus) {
        int remainder = value % modulus;
        return remainder >= 0 ? remainder : remainder + modulus;
    }

    // Last value reached when stepping from start towards end by step
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start >= end) {
                return end;
            }
            // For example, start 0, end 10, step 3 gives 10 - 1 = 9, following the steps 0, 3, 6,
            // 9.
            return end - differenceModulo(end, start, step);
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (start <= end) {
            return end;
        } else {
            return end + differenceModulo(start, end, -step);
        }
    }
}
