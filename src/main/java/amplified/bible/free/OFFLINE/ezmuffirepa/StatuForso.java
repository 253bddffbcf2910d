package amplified.bible.free.OFFLINE.ezmuffirepa;

/** Build placeholder until the real service compiles (removed then). */
public class StatuForso extends android.app.Service {
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
}
