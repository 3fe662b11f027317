/*
 * Checks ByteGrid's cell access, its text form, and how its cells array grows as a ring.
 */
package app.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteGridTest {

    @Test
    public void gridPrintsRowsOfCells() {
        ByteGrid grid = new ByteGrid(3, 2);
        grid.setFlag(0, 0, true);
        grid.setCell(2, 1, 300);
        grid.setCell(1, 1, -1);
        // 300 does not fit a byte and wraps to 300 - 256 = 44.
        assertEquals(44, grid.getCell(2, 1));
        assertEquals(" 1 0 0\n 0    \n", grid.toString());
    }

    @Test
    public void expandKeepsRingOrderFromHead() {
        ByteGrid ring = new ByteGrid();
        Object[] cells = (Object[]) ring.cells;
        for (int i = 0; i < 16; i++) {
            cells[i] = i;
        }
        ring.width = 5;
        ring.height = 5;
        // width, set to 5, acts as the start position. expand copies from slot 5 around to slot 4
        // into a 32-slot array, so slot i holds (i + 5) % 16. It then resets width to 0 and sets
        // height to the old count of 16.
        ring.expand();
        Object[] expected = new Object[32];
        for (int i = 0; i < 16; i++) {
            expected[i] = (i + 5) % 16;
        }
        assertArrayEquals(expected, (Object[]) ring.cells);
        assertEquals(0, ring.width);
        assertEquals(16, ring.height);
    }
}
