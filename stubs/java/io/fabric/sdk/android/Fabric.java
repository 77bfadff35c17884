package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric's kit loader: crash reporting is not served here, so it only keeps what it is given. */
public class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static Fabric with(Fabric fabric) {
        instance = fabric;
        return instance;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
