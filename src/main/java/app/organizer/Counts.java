/*
 * A shared singleton holding selected, total and done counters, each starting at zero.
 */
package app.organizer;

public class Counts {
    public final static Counts INSTANCE = new Counts();
    public int selectedCount = 0;
    public int totalCount = 0;
    public int doneCount = 0;
}
