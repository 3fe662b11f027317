/*
 * Collects, in input order, the account ids that have no refresh token according to UpdateHelper.
 */
package tokenupdate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.update.UpdateHelper;

/**
 * The accounts whose tokens still have to be updated to v2 tokens.
 */
public final class UpdateUtils {
    private UpdateUtils() {
    }

    public static ArrayList<String> buildUpdateList(Context context, List<String> accountIds) {
        ArrayList<String> list = new ArrayList<>();
        // A null list gives an empty result, never null; a duplicate id without a token appears as
        // often as it is given.
        if (accountIds != null) {
            for (String accountId : accountIds) {
                if (!UpdateHelper.hasRefreshToken(context, accountId)) {
                    list.add(accountId);
                }
            }
        }
        return list;
    }
}
