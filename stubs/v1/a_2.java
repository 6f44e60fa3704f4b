// Stand-in for the ad SDK's interstitial (not served here; no ad service is rebuilt). It uses no
// network: a load answers on the main thread, and showing only reports that the ad was shown.
package v1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import k1.f_2;
import k1.l_2;
import k1.m_2;

public class a_2 {
    private l_2 callback;

    /** Loads an interstitial for the ad unit and answers through the load callback. */
    public static void a(Context context, final String adUnitId, f_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.a(new m_2("No ad unit id to load"));
                } else {
                    loadCallback.b(new a_2());
                }
            }
        });
    }

    /** Sets the full-screen content callback. */
    public void b(l_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        if (callback != null) callback.e();
    }
}
