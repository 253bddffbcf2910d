package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.BaseActivity;

/** Placeholder: written under its issue. */
public class OtherTeache extends BaseActivity {
}
