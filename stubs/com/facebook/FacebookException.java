// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): a failed login, dialog or request.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
