package consent;

import android.content.Context;

public class ConsentManagerProvider {

    /**
     * The consent manager for an activity. The answer itself is kept in the app's preferences, so
     * every manager sees the same one.
     */
    public static ConsentManager getInstance(Context context, ConsentListener listener) {
        ConsentManager manager = new ConsentManager(context);
        manager.setListener(listener);
        return manager;
    }
}
