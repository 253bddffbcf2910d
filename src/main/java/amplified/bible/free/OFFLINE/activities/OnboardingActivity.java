package amplified.bible.free.OFFLINE.activities;

import amplified.bible.free.OFFLINE.BaseActivity;

/** Placeholder: written under its issue. */
public class OnboardingActivity extends BaseActivity {
}
