package f4;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public final List<a_2> a;

    public final boolean c;

    public final int b;

    public b_2(List<a_2> list, int b, boolean c) {
        // Copies the list, so later changes to the caller's list do not alter this value.
        this.a = new ArrayList<>(list);
        this.b = b;
        this.c = c;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof b_2))
            return false;
        // Field b is left out of equality and hashing; only the list and c count.
        return (this.a.equals(((b_2) other).a) && this.c == ((b_2) other).c);
    }

    @Override
    public int hashCode() {
        return this.a.hashCode() ^ Boolean.valueOf(this.c).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.a + " }";
    }
}
