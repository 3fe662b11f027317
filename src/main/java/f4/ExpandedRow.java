package f4;

import java.util.ArrayList;
import java.util.List;

/** A copy of zxing's com.google.zxing.oned.rss.expanded.ExpandedRow (package-private there): one row's pairs. */
public final class ExpandedRow {
    public final List<ExpandedPair> pairs;

    public final boolean wasReversed;

    public final int rowNumber;

    public ExpandedRow(List<ExpandedPair> list, int rowNumber, boolean wasReversed) {
        // Copies the list, so later changes to the caller's list do not alter this value.
        this.pairs = new ArrayList<>(list);
        this.rowNumber = rowNumber;
        this.wasReversed = wasReversed;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExpandedRow))
            return false;
        // rowNumber is left out of equality and hashing; only the list and wasReversed count.
        return (this.pairs.equals(((ExpandedRow) other).pairs) && this.wasReversed == ((ExpandedRow) other).wasReversed);
    }

    @Override
    public int hashCode() {
        return this.pairs.hashCode() ^ Boolean.valueOf(this.wasReversed).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.pairs + " }";
    }
}
