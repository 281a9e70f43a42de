// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): the link a share dialog posts.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Exposes its values as public fields, where the SDK's class offers getters such as
 * getContentUrl().
 */
public final class ShareLinkContent {
    public final Uri contentUrl;
    public final String contentTitle;
    public final Uri imageUrl;
    public final String contentDescription;

    private ShareLinkContent(Builder b) {
        this.contentUrl = b.contentUrl;
        this.contentTitle = b.contentTitle;
        this.imageUrl = b.imageUrl;
        this.contentDescription = b.contentDescription;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private Uri imageUrl;
        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
