package logout;

/**
 * Told how a logout ended.
 */
public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailure();
}
