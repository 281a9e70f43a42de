// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): what a game request dialog sends.
package com.facebook.share.model;

public final class GameRequestContent {
    public enum Filters { APP_NON_USERS }

    public final String message;
    public final String to;
    public final Filters filters;

    private GameRequestContent(Builder b) {
        this.message = b.message;
        this.to = b.to;
        this.filters = b.filters;
    }

    public static final class Builder {
        private String message;
        private String to;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
