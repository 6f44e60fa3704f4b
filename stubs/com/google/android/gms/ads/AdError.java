// Stand-in for the ad SDK's ad error (not served here; no ad service is rebuilt).
package com.google.android.gms.ads;

public class AdError {
}
