/*
 * Wraps the app's private "unblock" preferences file: it reads and writes the fastSwitch flag and
 * writes the userSettings flag, with each write applied in the background through apply().
 */
package com.galretra.unblock.localData;

import android.content.Context;
import android.content.SharedPreferences;

public class SetLocalPreferences {
    SharedPreferences sharedPreferences;

    public SetLocalPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("unblock", Context.MODE_PRIVATE);
    }

    public boolean getFastSwitch() {
        // Returns false when fastSwitch was never written.
        return sharedPreferences.getBoolean("fastSwitch", false);
    }

    public void setFastSwitch(boolean fastSwitch) {
        sharedPreferences.edit().putBoolean("fastSwitch", fastSwitch).apply();
    }

    public void setUserSettings(boolean userSettings) {
        sharedPreferences.edit().putBoolean("userSettings", userSettings).apply();
    }
}
