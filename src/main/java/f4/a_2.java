package f4;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class a_2 {
    public final DataCharacter a;
    public final DataCharacter b;
    public final FinderPattern c;

    /**
     * The flag is not stored, so it has no effect on equality, hashing or the text form of an
     * instance.
     */
    public a_2(DataCharacter a, DataCharacter b, FinderPattern c, boolean flag) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean a(Object left, Object right) {
        return (left == null) ? ((right == null)) : left.equals(right);
    }

    public static int b(Object value) {
        return (value == null) ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof a_2))
            return false;
        return (a(this.a, ((a_2) other).a) && a(this.b, ((a_2) other).b) && a(this.c, ((a_2) other).c));
    }

    @Override
    public int hashCode() {
        return b(this.a) ^ b(this.b) ^ b(this.c);
    }

    @Override
    public String toString() {
        return "[ " + this.a + " , " + this.b + " : " + ((this.c == null) ? "null" : Integer.valueOf(this.c.getValue())) + " ]";
    }
}
