// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): the signed-in user's token; the current one is
// set by a login result or by a run/test (setCurrentAccessToken), never made up here.
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    // expires null: the token does not expire.
    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<String>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept only in memory here. The Facebook SDK also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserId() {
        return this.userId;
    }

    public Set<String> getPermissions() {
        return this.permissions;
    }

    public boolean isExpired() {
        return this.expires != null && !this.expires.after(new Date());
    }

    @Override
    public String toString() {
        // as with token logging off, the normal setting: the text form hides the token's value
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + this.permissions + "}";
    }
}
