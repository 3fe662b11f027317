// Stand-in for androidx.collection's ContainerHelpers: array sizing and a binary search over the first size keys.
package arrays;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    // A capacity of at least need: the next power of two, 4 at the least.
    public static int idealIntArraySize(int need) {
        return need <= 4 ? 4 : Integer.highestOneBit(need - 1) << 1;
    }

    // Index of value in array[0, size), or the complement of its insertion point when absent.
    public static int binarySearch(int[] array, int size, int value) {
        return Arrays.binarySearch(array, 0, size, value);
    }
}
