package f4;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/** A copy of zxing's com.google.zxing.oned.rss.expanded.ExpandedPair (package-private there): two data characters and their finder pattern. */
public final class ExpandedPair {
    public final DataCharacter leftChar;
    public final DataCharacter rightChar;
    public final FinderPattern finderPattern;

    /**
     * mayBeLast is not stored, so it has no effect on equality, hashing or the text form of an
     * instance.
     */
    public ExpandedPair(DataCharacter leftChar, DataCharacter rightChar, FinderPattern finderPattern, boolean mayBeLast) {
        this.leftChar = leftChar;
        this.rightChar = rightChar;
        this.finderPattern = finderPattern;
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equalsOrNull(Object left, Object right) {
        return (left == null) ? ((right == null)) : left.equals(right);
    }

    public static int hashNotNull(Object value) {
        return (value == null) ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExpandedPair))
            return false;
        return (equalsOrNull(this.leftChar, ((ExpandedPair) other).leftChar) && equalsOrNull(this.rightChar, ((ExpandedPair) other).rightChar) && equalsOrNull(this.finderPattern, ((ExpandedPair) other).finderPattern));
    }

    @Override
    public int hashCode() {
        return hashNotNull(this.leftChar) ^ hashNotNull(this.rightChar) ^ hashNotNull(this.finderPattern);
    }

    @Override
    public String toString() {
        return "[ " + this.leftChar + " , " + this.rightChar + " : " + ((this.finderPattern == null) ? "null" : Integer.valueOf(this.finderPattern.getValue())) + " ]";
    }
}
