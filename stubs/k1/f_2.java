// Stand-in for the ad SDK's ad request (not served here; no ad service is rebuilt).
package k1;

import android.os.Bundle;

public class f_2 {
    /** The network extras (such as "npa") that the request carries, by adapter class. */
    final Bundle extras;

    f_2(Bundle extras) {
        this.extras = extras;
    }

    /** Stand-in for the ad request's builder. */
    public static class a_2 {
        private final Bundle extras = new Bundle();

        /** Adds the network extras for an adapter class. */
        public a_2 b(Class<?> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        /** Builds the request. */
        public f_2 c() {
            return new f_2(extras);
        }
    }
}
