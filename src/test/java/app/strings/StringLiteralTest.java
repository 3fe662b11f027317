/*
 * Checks that StringLiteral orders shorter strings first and then by text, that a TreeSet drops an
 * equal duplicate, and that each value prints in double quotes.
 */
package app.strings;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;
import org.junit.Test;

public class StringLiteralTest {

    @Test
    public void sortsShorterFirstAndPrintsQuoted() {
        TreeSet<Literal> set = new TreeSet<>(Arrays.asList(
                new StringLiteral("aaa"), new StringLiteral("zz"), new StringLiteral("ab"), new StringLiteral("zz")));
        assertEquals("[\"ab\", \"zz\", \"aaa\"]", set.toString());
    }
}
