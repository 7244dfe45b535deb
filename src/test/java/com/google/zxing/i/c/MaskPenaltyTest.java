/*
 * Pins hand-worked results of d's four scoring methods on tiny grids built by matrix. Also pins
 * d.a's three-argument form for masks 0 and 5, and the rejection of mask 8.
 */
package com.google.zxing.i.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaskPenaltyTest {

    private static b matrix(int[][] rows) {
        // rows must be non-empty, since rows[0] sets the first size.
        b m = new b(rows[0].length, rows.length);
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length; x++)
                m.a(x, y, rows[y][x]);
        return m;
    }

    @Test
    public void knownMatrixPenalties() {
        // Rule 1: a row run of 6 scores 3 + 1; columns of length 1 score nothing.
        assertEquals(4, d.a(matrix(new int[][] {{0, 0, 0, 0, 0, 0, 1}})));
        // Rule 2: a uniform 3x3 area holds four 2x2 blocks.
        assertEquals(12, d.b(matrix(new int[][] {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}})));
        // Rule 3: 1011101 followed by four light cells looks like a finder pattern.
        assertEquals(40, d.c(matrix(new int[][] {{1, 0, 1, 1, 1, 0, 1, 0, 0, 0, 0}})));
        // Rule 4: 3 dark cells of 4 is 75%, 25 away from half: 25 / 5 * 10.
        assertEquals(50, d.d(matrix(new int[][] {{1, 1}, {1, 0}})));
    }

    @Test
    public void maskPatternsFollowTheirFormulas() {
        assertTrue(d.a(0, 1, 1));
        assertFalse(d.a(0, 1, 0));
        assertTrue(d.a(5, 2, 3));
        // If the call returns normally, AssertionError is thrown, which the catch does not take,
        // so the test fails. Any other exception type fails it too.
        try {
            d.a(8, 0, 0);
            throw new AssertionError("mask 8 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
