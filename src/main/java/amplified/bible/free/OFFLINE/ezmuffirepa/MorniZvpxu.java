package amplified.bible.free.OFFLINE.ezmuffirepa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Placeholder: written under its issue. */
public class MorniZvpxu extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
