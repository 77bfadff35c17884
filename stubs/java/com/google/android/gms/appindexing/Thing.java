package com.google.android.gms.appindexing;

import android.net.Uri;

/** Stand-in for App Indexing's Thing (not served): it holds the name and URL it is built with. */
public class Thing {
    String name;
    Uri url;

    public static class Builder {
        private final Thing thing = new Thing();

        public Builder setName(String name) {
            thing.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            thing.url = url;
            return this;
        }

        public Thing build() {
            return thing;
        }
    }
}
