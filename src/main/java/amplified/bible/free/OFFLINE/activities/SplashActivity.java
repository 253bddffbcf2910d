package amplified.bible.free.OFFLINE.activities;

/** Build placeholder until the real screen compiles (removed then). */
public class SplashActivity extends amplified.bible.free.OFFLINE.BaseActivity {
}
