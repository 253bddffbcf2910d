/*
 * Stand-in for the Play Billing purchase query that the start-up check (tasks.StartupTask) makes:
 * Play Billing can't run here (no Play Store, no billing account), so it answers unpaid.
 */
package billing;

import android.content.Context;

/** Whether the remove-ads purchase is owned. It answers at once, and always: not purchased. */
public final class PurchaseQuery {
    public interface Listener {
        void onAnswer(boolean purchased);
    }

    public static void query(Context context, Listener listener) {
        listener.onAnswer(false);
    }
}
