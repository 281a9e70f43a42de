// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): a share's result.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
