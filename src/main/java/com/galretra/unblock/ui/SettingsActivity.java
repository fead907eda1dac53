/*
 * Shows SettingsFragment as the whole content of this screen.
 */
package com.galretra.unblock.ui;

import android.app.Activity;
import android.os.Bundle;

import com.galretra.unblock.ui.itemFragment.SettingsFragment;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because after recreation the framework
        // restores the saved fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
