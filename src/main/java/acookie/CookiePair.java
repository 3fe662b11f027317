/*
 * Holds two AppPrefs instances in final fields; the int argument only picks a branch, and both
 * branches store them alike.
 */
package acookie;

import app.acookie.AppPrefs;

public final class CookiePair {
    public final AppPrefs first;
    public final AppPrefs second;

    public CookiePair(AppPrefs aCookie, AppPrefs yJACookieId, int i) {
        if (i != 1) {
            this.first = aCookie;
            this.second = yJACookieId;
            return;
        }
        this.first = aCookie;
        this.second = yJACookieId;
    }
}
