// Stand-in for the ad SDK's interstitial load callback (not served here; no ad service is rebuilt).
package v1;

import k1.m_2;

public abstract class b_2 {
    /** The load failed. */
    public void a(m_2 loadAdError) {
    }

    /** The interstitial was loaded. */
    public void b(a_2 interstitialAd) {
    }
}
