/*
 * Checks content equality of ExpandedPair and ExpandedRow. Pairs with the same characters and
 * finder pattern are equal whatever their last flag. Rows compare by their pairs and their boolean
 * but not by their int. Clearing the list passed to ExpandedRow after construction leaves the row
 * equal to one built with that pair.
 */
package f4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ExpandedRowTest {

    @Test
    public void pairsAndRowsCompareByContent() {
        FinderPattern finder = new FinderPattern(2, new int[] {0, 10}, 0, 10, 0);
        ExpandedPair pair = new ExpandedPair(new DataCharacter(5, 7), null, finder, true);
        ExpandedPair same = new ExpandedPair(new DataCharacter(5, 7), null, finder, false);
        assertEquals(pair, same);
        assertEquals(pair.hashCode(), same.hashCode());
        assertNotEquals(pair, new ExpandedPair(new DataCharacter(5, 7), new DataCharacter(1, 1), finder, true));
        // The printed form is value(checksum) of the left character, null for the missing right
        // one, then the finder's value.
        assertEquals("[ 5(7) , null : 2 ]", pair.toString());

        List<ExpandedPair> pairs = new ArrayList<>(List.of(pair));
        ExpandedRow row = new ExpandedRow(pairs, 1, false);
        pairs.clear();
        assertEquals(new ExpandedRow(List.of(same), 9, false), row);
        assertNotEquals(new ExpandedRow(List.of(same), 1, true), row);
    }
}
