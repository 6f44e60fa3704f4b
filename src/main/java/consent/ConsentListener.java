package consent;

/** Told when the user has answered whether ads may be personalised. */
public interface ConsentListener {
    void onConsentReady();
}
