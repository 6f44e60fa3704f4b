// Stand-in for the ad SDK's ad request (not served here; no ad service is rebuilt).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The network extras (such as "npa") that the request carries, by adapter class. */
    final Bundle extras;

    AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /** Stand-in for the ad request's builder. */
    public static class Builder {
        private final Bundle extras = new Bundle();

        /** Adds the network extras for an adapter class. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
