package consent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.brilezo.gallegoFalcon.PDLNormalPT.R;

/**
 * Keeps the user's answer to "personalised ads or not" and asks for it with a form, in the
 * context of the activity that shows the ads.
 */
public class ConsentManager {

    private static final String PERSONALIZED = "personalized";

    private final Context context;
    private final SharedPreferences preferences;
    private ConsentListener listener;

    ConsentManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    /** Ads are shown once the user has answered. */
    public boolean canShowAds() {
        return preferences.contains(PERSONALIZED);
    }

    public boolean isPersonalized() {
        return preferences.getBoolean(PERSONALIZED, false);
    }

    /** Asks the user; the listener hears once the answer is kept. */
    public void requestConsent() {
        showConsentForm();
    }

    /** Shows the form, also to change an answer given before. */
    public void showConsentForm() {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putBoolean(PERSONALIZED, which == DialogInterface.BUTTON_POSITIVE).commit();
                if (listener != null) listener.onConsentReady();
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(R.string.consentTitle)
                .setMessage(R.string.consentMessage)
                .setPositiveButton(R.string.consentPersonalized, answer)
                .setNegativeButton(R.string.consentNotPersonalized, answer)
                .show();
    }
}
