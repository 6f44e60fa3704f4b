// Stand-in for the ad SDK's adapter class, which names the network extras of a request (not served
// here; no ad service is rebuilt).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
