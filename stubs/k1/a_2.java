// Stand-in for the ad SDK's ad error (not served here; no ad service is rebuilt).
package k1;

public class a_2 {
}
