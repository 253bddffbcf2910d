package amplified.bible.free.OFFLINE.smockjudahs;

import amplified.bible.free.OFFLINE.BaseActivity;

/** Placeholder: written under its issue. */
public class AstrayWateri extends BaseActivity {
}
