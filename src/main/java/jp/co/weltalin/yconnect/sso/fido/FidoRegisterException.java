/*
 * Wraps a FidoRegisterError and an optional session string in a checked exception whose message is
 * the error's text. Callers branch on the public error field or on the two predicates. Equality
 * and hashing use only error and session, ignoring message and stack trace.
 */
package jp.co.weltalin.yconnect.sso.fido;

import java.util.Objects;

/**
 * The class Fido register exception
 */
public final class FidoRegisterException extends Exception {
    /**
     * error must be non-null: its message field is read for the super call, so a null error throws
     * NullPointerException.
     */
    public FidoRegisterException(FidoRegisterError error, String session) {
        super(error.message);
        this.error = error;
        this.session = session;
    }

    /**
     * Leaves session null.
     */
    public FidoRegisterException(FidoRegisterError error) {
        this(error, null);
    }

    // The session takes its default, null, when bit 1 of the mask is set and keeps the given value otherwise.
    public FidoRegisterException(FidoRegisterError error, String session, int mask) {
        super(error.message);
        this.error = error;
        // For mask 3, 3 & 2 is 2, so session becomes null; for mask 1, 1 & 2 is 0, so the given
        // session is kept.
        this.session = (mask & 2) != 0 ? null : session;
    }

    public final FidoRegisterError error;
    public final String session;

    public final boolean isRegisterInvalidState() {
        return error == FidoRegisterError.REGISTER_INVALID_STATE_ERROR;
    }

    /**
     * True for the three errors meaning no usable login: not logged in, session fetch failure and
     * invalid cookie.
     */
    public final boolean isLoginRequired() {
        return error == FidoRegisterError.NOT_LOGGED_IN_ERROR
                || error == FidoRegisterError.FETCH_SESSION_ERROR
                || error == FidoRegisterError.INVALID_COOKIE_ERROR;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FidoRegisterException)) {
            return false;
        }
        FidoRegisterException other = (FidoRegisterException) o;
        // Objects.equals lets session be null on either side.
        return Objects.equals(error, other.error) && Objects.equals(session, other.session);
    }

    @Override
    public int hashCode() {
        // The error hash times 31 plus the session hash; a null session adds 0, so the result is
        // just 31 times the error's hash.
        int result = (error != null ? error.hashCode() : 0) * 31;
        return result + (session != null ? session.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FidoRegisterException(error=" + error + ", session=" + session + ")";
    }
}
