/*
 * Checked exception carrying one FidoSignError, whose message becomes the exception message;
 * equality and hashing depend on that error alone.
 */
package jp.co.weltalin.yconnect.sso.fido;

import java.util.Objects;

/**
 * A FidoError exception
 */
public final class FidoSignException extends Exception {
    /**
     * A null error throws NullPointerException when its message is read for the super call.
     */
    public FidoSignException(FidoSignError error) {
        super(error.message);
        this.error = error;
    }

    public final FidoSignError error;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FidoSignException)) {
            return false;
        }
        return Objects.equals(error, ((FidoSignException) o).error);
    }

    @Override
    public int hashCode() {
        // Matches equals: two exceptions with the same error share a hash.
        return error != null ? error.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "FidoSignException(error=" + error + ")";
    }
}
