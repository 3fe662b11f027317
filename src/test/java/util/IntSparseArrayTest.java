/*
 * Tests IntSparseArray as an int-keyed map ordered by key: out-of-order puts, an overwrite, index
 * lookups, a clone independent of its source, and toString on a map containing itself.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IntSparseArrayTest {

    @Test
    public void keepsEntriesSortedByKey() {
        IntSparseArray<String> map = new IntSparseArray<>();
        // Keys 40, 38, …, 2 give 20 entries; 41 and 7 add two, and 40 only overwrites, hence size
        // 22 and key 7 at index 3 after 2, 4, 6.
        for (int key = 40; key > 0; key -= 2) {
            map.put(key, "v" + key);
        }
        map.put(41, "last");
        map.put(7, "seven");
        map.put(40, "forty");
        assertEquals(22, map.size());
        assertEquals("forty", map.get(40));
        assertNull(map.get(5));
        assertEquals("none", map.getOrDefault(5, "none"));
        assertEquals(7, map.keyAt(3));
        assertEquals("last", map.valueAt(21));

        IntSparseArray<String> copy = map.clone();
        copy.put(1, "one");
        assertEquals(2, map.keyAt(0));
        assertEquals(1, copy.keyAt(0));
    }

    @Test
    public void printsEntriesInKeyOrder() {
        IntSparseArray<Object> map = new IntSparseArray<>();
        map.put(3, "c");
        map.put(1, map);
        assertEquals("{1=(this Map), 3=c}", map.toString());
    }
}
