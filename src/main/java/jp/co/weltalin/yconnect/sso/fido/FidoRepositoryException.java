package jp.co.weltalin.yconnect.sso.fido;

/**
 * A failed FidoRepository call; the error tells which step failed.
 */
public final class FidoRepositoryException extends Exception {
    public final FidoRepositoryError error;

    public FidoRepositoryException(FidoRepositoryError error) {
        super(error.name());
        this.error = error;
    }
}
