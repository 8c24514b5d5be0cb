// Stand-in for AndBase (com.ab) AbActivity: a plain Activity, as LoginActivity uses it; written from this app's callers.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
