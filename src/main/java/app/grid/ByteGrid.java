/*
 * Stores either a width-by-height byte grid or, in mode 1, a growable Object ring buffer in the
 * single cells field. The mode is fixed by the constructor that ran and decides which cast the
 * methods use. The cell accessors and the grid text form assume mode 0.
 */
package app.grid;

import kotlin.collections.ArraysKt;

public class ByteGrid {
    // 0: cells is a byte[height][width] grid, 1: cells is an Object[] ring buffer
    public final int mode;

    public Object cells;
    public int width;
    public int height;

    public ByteGrid() {
        mode = 1;
        // Ring-buffer mode starts with 16 slots, and width serves as the start index.
        cells = new Object[16];
    }

    // Doubles the buffer, moving the entries from index width onwards to the front
    public void expand() {
        int length = ((Object[]) cells).length;
        Object[] newCells = new Object[length << 1];
        // For 16 slots and width 5, slots 5..15 go to new indices 0..10, then slots 0..4 go to
        // 11..15. The old order from width onward thus becomes contiguous from 0.
        ArraysKt.copyInto((Object[])cells, newCells, 0, width, length);
        ArraysKt.copyInto((Object[])cells, newCells, length - width, 0, width);
        cells = newCells;
        width = 0;
        // height becomes the old capacity, 16 in that example.
        height = length;
    }

    public ByteGrid(int w, int h) {
        mode = 0;
        cells = new byte[h][w];
        width = w;
        height = h;
    }

    public byte getCell(int x, int y) {
        return ((byte[][])cells)[y][x];
    }

    public void setCell(int x, int y, int value) {
        ((byte[][])cells)[y][x] = (byte)value;
    }

    public void setFlag(int x, int y, boolean value) {
        ((byte[][])cells)[y][x] = (byte)(value ? 1 : 0);
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0: {
                // The capacity is only a hint: two characters per cell plus 2. Each row's newline
                // is not counted, so the builder may grow.
                StringBuilder builder = new StringBuilder((width * 2 * height) + 2);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        byte value = ((byte[][])cells)[y][x];
                        switch (value) {
                            case 0: {
                                builder.append(" 0");
                                break;
                            }
                            case 1: {
                                builder.append(" 1");
                                break;
                            }
                            default: {
                                // Any value other than 0 or 1 prints as two spaces, which keeps
                                // the columns aligned.
                                builder.append("  ");
                            }
                        }
                    }
                    builder.append('\n');
                }
                return builder.toString();
            }
        }
        // Mode 1 falls back to Object's default text.
        return super.toString();
    }
}
