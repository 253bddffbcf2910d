package amplified.bible.free.OFFLINE.ezmuffirepa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service of older versions: StatuForso stops it once the toolbar is up; nothing starts it now. */
public class MorniZvpxu extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
