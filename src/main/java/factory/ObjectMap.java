package factory;

import java.util.LinkedHashMap;

/**
 * A map in insertion order, as factories make them.
 */
public class ObjectMap<K, V> extends LinkedHashMap<K, V> {
}
