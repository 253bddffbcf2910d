package amplified.bible.free.OFFLINE;

/** Build placeholder until the real screen compiles (removed then). */
public class HomeActivity extends amplified.bible.free.OFFLINE.BaseActivity {
}
