// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): a Graph request's outcome.
package com.facebook;

public class GraphResponse {
    public static final class RequestError {
        private final String message;

        RequestError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return this.message;
        }
    }

    private final RequestError error;

    GraphResponse(String errorMessage) {
        this.error = errorMessage == null ? null : new RequestError(errorMessage);
    }

    public RequestError getError() {
        return this.error;
    }
}
