/*
 * Models an operation's state as one of three subclasses. Error carries a Throwable, Success
 * carries a mutable value, and Loading carries nothing. The boolean passed to the base constructor
 * is true only for Loading.
 */
package app.session;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class Result<T> {
    public static final Companion Companion = new Companion(null);

    public static final class Error<T> extends Result<T> {
        public final Throwable error;

        public Error(Throwable error) {
            super(false);
            this.error = error;
        }
    }

    public static final class Loading<T> extends Result<T> {
        public Loading() {
            super(true);
        }

        /**
         * Any Loading equals any object whose runtime class is exactly Loading, so all loading
         * states compare equal. hashCode stays consistent with that by returning the class's hash.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return Intrinsics.areEqual(Loading.class, obj != null ? obj.getClass() : null);
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            return Loading.class.hashCode();
        }
    }

    public static final class Success<T> extends Result<T> {
        public T value;

        public Success(T value) {
            super(false);
            this.value = value;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public Result(boolean loading) {
    }
}
