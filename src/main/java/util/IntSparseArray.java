/*
 * Maps int keys to objects with two parallel arrays that are kept sorted by key and searched by
 * binary search, the first count slots in use. Slots holding DELETED read as absent, and when
 * garbage is set gc() compacts them away. size, keyAt and valueAt compact first, so their indexes
 * refer to live entries only. put appends directly when the key is larger than every stored key
 * and otherwise defers to insert. insert overwrites an existing key, reuses a DELETED slot or
 * shifts entries to make room.
 */
package util;

import androidx.collection.ContainerHelpers;

public class IntSparseArray<E> implements Cloneable {
  public int[] keys;
  public Object[] values;
  public int count;
  /**
   * True when DELETED slots may remain; gc() clears it.
   */
  public boolean garbage;

  // Marks a removed slot until gc() compacts the arrays.
  public static final Object DELETED = new Object();

  public IntSparseArray() {
    garbage = false;
    // Starting capacity is whatever idealIntArraySize returns for 10, not necessarily 10.
    int capacity = ContainerHelpers.idealIntArraySize(10);
    keys = new int[capacity];
    values = new Object[capacity];
  }

  public void put(int key, E value) {
    // Fast path: an empty map, or a key above the last stored key, goes at the end with no search;
    // a key equal to the last one goes to insert and overwrites.
    if (count == 0 || key > keys[count - 1]) {
      // Compacting first may free room and avoid growing the arrays.
      if (garbage && count >= keys.length) {
        gc();
      }

      if (count >= keys.length) {
        int newSize = ContainerHelpers.idealIntArraySize(count + 1);
        int[] newKeys = new int[newSize];
        Object[] newValues = new Object[newSize];
        System.arraycopy(keys, 0, newKeys, 0, keys.length);
        System.arraycopy(values, 0, newValues, 0, values.length);
        keys = newKeys;
        values = newValues;
      }

      keys[count] = key;
      values[count] = value;
      count++;
    } else {
      insert(key, value);
    }
  }

  @Override
  public IntSparseArray<E> clone() {
    try {
      IntSparseArray<E> clone = (IntSparseArray<E>) super.clone();
      // The arrays are copied so the clone can be changed on its own, but the value objects are
      // shared.
      clone.keys = keys.clone();
      clone.values = values.clone();
      return clone;
    } catch (CloneNotSupportedException cnse) {
      throw new AssertionError(cnse);
    }
  }

  public final void gc() {
    int n = count;
    int o = 0;
    int[] keys = this.keys;
    Object[] values = this.values;

    for (int i = 0; i < n; i++) {
      Object val = values[i];
      if (val != DELETED) {
        // Live entries move down to index o and the vacated slot is nulled; for example keys
        // [1,2,3] with 2 DELETED become [1,3] with count 2.
        if (i != o) {
          keys[o] = keys[i];
          values[o] = val;
          values[i] = null;
        }
        o++;
      }
    }
    garbage = false;
    count = o;
  }

  public E get(int key) {
    return getOrDefault(key, null);
  }

  public E getOrDefault(int key, E defaultValue) {
    int i = ContainerHelpers.binarySearch(keys, count, key);
    // A DELETED slot reads as missing, so the default is returned.
    if (i < 0 || values[i] == DELETED)
      return defaultValue;
    else {
      return (E) values[i];
    }
  }

  public int keyAt(int index) {
    if (garbage) {
      gc();
    }
    return keys[index];
  }

  public void insert(int key, E value) {
    int i = ContainerHelpers.binarySearch(keys, count, key);
    if (i >= 0) {
      values[i] = value;
    } else {
      // ~i recovers the insertion point from binarySearch's negative result; for example -3 gives
      // 2.
      i = ~i;
      // A deleted slot at the insertion point can take the new key without shifting, and key order
      // still holds.
      if (i < count && values[i] == DELETED) {
        keys[i] = key;
        values[i] = value;
        return;
      }

      if (garbage && count >= keys.length) {
        gc();
        // gc() moves entries, so the insertion point has to be searched for again.
        i = ~ContainerHelpers.binarySearch(keys, count, key);
      }

      if (count >= keys.length) {
        int n = ContainerHelpers.idealIntArraySize(count + 1);
        int[] nkeys = new int[n];
        Object[] nvalues = new Object[n];
        System.arraycopy(keys, 0, nkeys, 0, keys.length);
        System.arraycopy(values, 0, nvalues, 0, values.length);
        keys = nkeys;
        values = nvalues;
      }
      // Shifts the tail one place right to open index i.
      if ((count - i) != 0) {
        System.arraycopy(keys, i, keys, i + 1, count - i);
        System.arraycopy(values, i, values, i + 1, count - i);
      }
      keys[i] = key;
      values[i] = value;
      count++;
    }
  }

  public int size() {
    if (garbage) {
      gc();
    }
    return count;
  }

  public E valueAt(int index) {
    if (garbage) {
      gc();
    }
    return (E) values[index];
  }

  @Override
  public String toString() {
    if (size() <= 0) {
      return "{}";
    }
    // Size hint of about 28 characters per entry.
    StringBuilder buffer = new StringBuilder(count * 28);
    buffer.append('{');
    for (int i=0; i<count; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      int key = keyAt(i);
      buffer.append(key);
      buffer.append('=');
      Object value = valueAt(i);
      // A map that contains itself prints a placeholder instead of recursing.
      if (value != this) {
        buffer.append(value);
      } else {
        buffer.append("(this Map)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }
}
