/*
 * Success carries the entry's value. Missing and Failure carry nothing, which keeps an absent
 * entry apart from a failed read.
 */
package keystore;

/** Outcome of reading a key store entry. */
public abstract class KeyResult<T> {
    public static final class Success<T> extends KeyResult<T> {
        public final T data;

        public Success(T data) {
            this.data = data;
        }
    }

    public static final class Missing<T> extends KeyResult<T> {
    }

    public static final class Failure<T> extends KeyResult<T> {
    }
}
