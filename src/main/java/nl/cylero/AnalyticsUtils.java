package nl.cylero;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screen views and events to the app's Google Analytics tracker.
 */
public class AnalyticsUtils {

    /**
     * Placeholder property id: the app's own id is not part of this source.
     */
    private static final String TRACKING_ID = "UA-00000000-0";

    private static Tracker sTracker;

    private static Tracker getTracker(Context ctx) {
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(ctx.getApplicationContext()).newTracker(TRACKING_ID);
        }
        return sTracker;
    }

    public static void sendScreenViewGA(Context ctx, String screen) {
        Tracker tracker = getTracker(ctx);
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEventGA(Context ctx, String category, String action, String label) {
        getTracker(ctx).send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
