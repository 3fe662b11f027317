package counting;

/**
 * Something that counts and can start counting again.
 */
public interface Countable {
    int count();

    void reset();
}
