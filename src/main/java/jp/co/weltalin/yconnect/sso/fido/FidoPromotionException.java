/*
 * Wraps a FidoPromotionError in a checked exception whose message is the error's text. Instances
 * compare by value: two instances are equal when their errors are equal, the hash is the error's
 * hash, and toString prints FidoPromotionException(error=...).
 */
package jp.co.weltalin.yconnect.sso.fido;

import java.util.Objects;

public final class FidoPromotionException extends Exception {
    public final FidoPromotionError error;

    public FidoPromotionException(FidoPromotionError error2) {
        super(error2.message);
        this.error = error2;
    }

    /**
     * An identical reference returns true at once. Otherwise equality depends only on error,
     * ignoring the message, cause and stack trace.
     */
    @Override
    public boolean equals(@androidx.annotation.Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof FidoPromotionException) {
                if (Objects.equals(this.error, ((FidoPromotionException) obj).error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        FidoPromotionError fidoPromotionError = this.error;
        if (fidoPromotionError != null) {
            return fidoPromotionError.hashCode();
        }
        return 0;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FidoPromotionException(error=");
        sb.append(this.error);
        sb.append(")");
        return sb.toString();
    }
}
