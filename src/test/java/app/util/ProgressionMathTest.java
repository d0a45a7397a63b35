/*
 * Checks the last element of a progression for positive and negative steps, the always
 * non-negative mod, and that a zero step is rejected.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ProgressionMathTest {

    @Test
    public void lastElementStepsTowardsTheEndInBothDirections() {
        assertEquals(9, ProgressionMath.getProgressionLastElement(1, 10, 2));
        // From 10 by -4 the values are 10, 6, 2; the next, -2, would pass 1.
        assertEquals(2, ProgressionMath.getProgressionLastElement(10, 1, -4));
        // The start already lies past the end, yet 3 comes back, sharing 5's remainder mod 2.
        assertEquals(3, ProgressionMath.getProgressionLastElement(5, 3, 2));
        // Java's -3 % 5 would give -3; mod shifts it into 0..4.
        assertEquals(2, ProgressionMath.mod(-3, 5));
        assertThrows(IllegalArgumentException.class, () -> ProgressionMath.getProgressionLastElement(0, 5, 0));
    }
}
