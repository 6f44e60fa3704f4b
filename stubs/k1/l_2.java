// Stand-in for the ad SDK's full-screen content callback (not served here; no ad service is rebuilt).
package k1;

public abstract class l_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 adError) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
