/*
 * Robolectric tests that drive SettingsActivity through its views and check the stored
 * preferences, the confirmation dialog and the result the screen returns. Each test builds a fresh
 * activity with launch(). preferences() opens the same "unblock" file, so a flag written before
 * launch() is what the new screen starts from. Dialogs are reached through ShadowDialog, which
 * records every dialog shown.
 */
package com.galretra.unblock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galretra.unblock.R;
import com.galretra.unblock.localData.SetLocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * setup() takes the activity through its lifecycle up to visible, so the fragment's views
     * exist before any lookup.
     */
    private SettingsActivity launch() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private SetLocalPreferences preferences() {
        return new SetLocalPreferences(RuntimeEnvironment.getApplication());
    }

    private Switch fastSwitch(Activity activity) {
        return activity.findViewById(R.id.switch_fast);
    }

    @Test
    public void opensShowingStoredFastSetting() {
        SettingsActivity activity = launch();
        // Every main control, the stub ad view included, must be on screen; isShown is true only
        // when the view and all its ancestors are visible.
        for (int id : new int[] {R.id.liear_back, R.id.radioButtonId, R.id.switch_fast, R.id.btn_submit, R.id.adView}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertFalse(fastSwitch(activity).isChecked());
        // The stored flag is checked on a second launch, which builds the views again from the
        // preferences.
        preferences().setFastSwitch(true);
        activity = launch();
        assertTrue(fastSwitch(activity).isChecked());
        // Showing the switch as already checked must not open the confirmation dialog or close the
        // screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void protocolChoiceIsStored() {
        SettingsActivity activity = launch();
        SharedPreferences stored = activity.getSharedPreferences("unblock", Context.MODE_PRIVATE);
        // IPsec must store userSettings as true and OpenVPN as false; each read uses the opposite
        // default, so the assertion fails if nothing was written.
        activity.findViewById(R.id.radioIpsec).performClick();
        assertTrue(stored.getBoolean("userSettings", false));
        activity.findViewById(R.id.radioOpenvpn).performClick();
        assertFalse(stored.getBoolean("userSettings", true));
    }

    @Test
    public void switchOnOpensDialogAndAgreeStoresFastAndCloses() {
        SettingsActivity activity = launch();
        // setChecked fires the switch's change listener just as a tap would, which opens the
        // dialog.
        fastSwitch(activity).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Change tunnel Mode", ((TextView) dialog.findViewById(R.id.txt_head)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.txt_center)).getText().toString().startsWith("New tunnel method"));
        assertEquals("No", ((Button) dialog.findViewById(R.id.btnReconnect)).getText().toString());
        LinearLayout layout = dialog.findViewById(R.id.linear_adView);
        assertTrue(layout.isShown());
        // The first dialog shows its ad through linear_adView, which holds one child, while the
        // dialog's own adView stays GONE.
        assertEquals(1, layout.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.adView).getVisibility());
        Button agree = dialog.findViewById(R.id.btnCancel);
        assertEquals("Agree", agree.getText().toString());
        // Agree must finish the screen with RESULT_OK and result "fast", and the flag must show as
        // checked on the next launch.
        agree.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("fast", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(fastSwitch(launch()).isChecked());
        // Only one dialog is shown across the test, so relaunching with the flag already stored
        // does not open it again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noKeepsSwitchCheckedAndLaterSwitchOffOnlyResetsIt() {
        SettingsActivity activity = launch();
        fastSwitch(activity).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog but leaves the switch checked without storing the flag, so
        // switching it off afterwards neither finishes the screen nor leaves the flag set.
        dialog.findViewById(R.id.btnReconnect).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(fastSwitch(activity).isChecked());
        fastSwitch(activity).setChecked(false);
        assertFalse(activity.isFinishing());
        assertFalse(preferences().getFastSwitch());
    }

    @Test
    public void cancelUnchecksSwitchAndKeepsScreen() {
        SettingsActivity activity = launch();
        fastSwitch(activity).setChecked(true);
        ShadowDialog.getLatestDialog().cancel();
        // The dialog sends its cancel through the main looper, so the looper is drained before the
        // switch state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fastSwitch(activity).isChecked());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changeTunnelButtonOpensDialogAndSecondShowsItsOwnAd() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.btn_submit).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.btnReconnect).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // On the second dialog this is reversed: the container is GONE and the dialog's own adView
        // is shown.
        assertEquals(View.GONE, second.findViewById(R.id.linear_adView).getVisibility());
        assertTrue(second.findViewById(R.id.adView).isShown());
    }

    @Test
    public void switchOffReturnsNormalAndClearsFastSetting() {
        // With the flag stored first, switching off is a real change, which returns "normal" and
        // clears the flag.
        preferences().setFastSwitch(true);
        SettingsActivity activity = launch();
        fastSwitch(activity).setChecked(false);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("normal", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertFalse(preferences().getFastSwitch());
    }

    @Test
    public void backRowClosesScreen() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.liear_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
