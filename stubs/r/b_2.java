// Stand-in for androidx.arch.core.internal.SafeIterableMap: h() is iteratorWithAdditions(), d_2 its iterator.
package r;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class b_2<K, V> extends LinkedHashMap<K, V> {
    public d_2 h() {
        return new d_2(new ArrayList<>(entrySet()).iterator());
    }

    // Walks a copy of the entries, so the map may change while it is walked.
    public class d_2 implements Iterator<Map.Entry<K, V>> {
        final Iterator<Map.Entry<K, V>> entries;

        d_2(Iterator<Map.Entry<K, V>> entries) {
            this.entries = entries;
        }

        @Override
        public boolean hasNext() {
            return entries.hasNext();
        }

        @Override
        public Map.Entry<K, V> next() {
            return entries.next();
        }
    }
}
