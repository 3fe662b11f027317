// Stand-in for androidx.collection.ContainerHelpers: array sizing and a binary search over the first size keys. The real
// class (androidx.collection, a plain jar) is package-private, so util.IntSparseArray can't call it: this one is public.
package androidx.collection;

import java.util.Arrays;

public final class ContainerHelpers {
    private ContainerHelpers() {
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
