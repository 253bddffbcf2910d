package amplified.bible.free.OFFLINE.ezmuffirepa;

/** Build placeholder until the real service compiles (removed then). */
public class HighwBowls extends android.app.IntentService {
    public HighwBowls() {
        super("HighwBowls");
    }

    @Override
    protected void onHandleIntent(android.content.Intent intent) {
    }
}
