package signout;

/**
 * What the logout dialog reports: log out, sign in with another account, close, or dismissed.
 */
public interface LogoutDialogListener {
    void onLogoutClicked();

    void onAnotherAccountClicked();

    void onCloseClicked();

    void onDismissClicked();
}
