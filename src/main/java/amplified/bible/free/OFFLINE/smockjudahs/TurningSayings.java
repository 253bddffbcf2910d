package amplified.bible.free.OFFLINE.smockjudahs;

/** Build placeholder until the real screen compiles (removed then). */
public class TurningSayings extends amplified.bible.free.OFFLINE.BaseActivity {
}
