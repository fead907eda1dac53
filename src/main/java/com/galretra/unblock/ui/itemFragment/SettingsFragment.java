/*
 * Drives a settings screen for tunnel mode and protocol choice, storing choices through
 * SetLocalPreferences and handing a mode back to the launching activity. Turning the fast switch
 * on, or pressing submit, opens a full-screen confirmation dialog; agreeing returns "fast" and
 * finishes the activity, while switching off returns "normal" unless the dialogDeclined flag is
 * set. The flag is shared between the switch listener and the dialog callbacks and is only ever
 * set to "true". A medium-rectangle ad is loaded once per view and reused by the dialog, with an
 * inline fallback ad when it cannot be attached.
 */
package com.galretra.unblock.ui.itemFragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galretra.unblock.R;
import com.galretra.unblock.localData.SetLocalPreferences;

public class SettingsFragment extends Fragment {
    SetLocalPreferences setLocalPreferences;
    Switch simpleSwitch;
    Button btn_submit;
    // Set to "true" once the tunnel dialog was cancelled, or declined while fast mode is not stored
    String dialogDeclined = "";
    /**
     * Created and loaded once in onCreateView so a dialog can show it without a new request;
     * released in onDestroyView.
     */
    AdView adViewDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        LinearLayout linear_back = view.findViewById(R.id.liear_back);
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        btn_submit = view.findViewById(R.id.btn_submit);
        // Built from the activity rather than found in the inflated layout, so it has no parent
        // until showTunnelDialog adds it to a dialog.
        this.adViewDialog = new AdView(getActivity());
        adViewDialog.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adViewDialog.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestDialog = new AdRequest.Builder().build();
        adViewDialog.loadAd(adRequestDialog);
        RadioButton radioButtonOpenvpn = view.findViewById(R.id.radioOpenvpn);
        RadioButton radioButtonIpsec = view.findViewById(R.id.radioIpsec);
        setLocalPreferences = new SetLocalPreferences(getActivity());
        simpleSwitch = view.findViewById(R.id.switch_fast);
        Log.e("setLocalPreferences", "---" + setLocalPreferences.getFastSwitch());

        // The stored value is applied before the listener is attached, so restoring a checked
        // state here neither opens the dialog nor returns a result.
        if (setLocalPreferences.getFastSwitch()) {
            simpleSwitch.setChecked(true);
        } else {
            simpleSwitch.setChecked(false);
        }
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change to checked opens the confirmation; nothing is stored until Agree is
                // pressed.
                if (isChecked) {
                    showTunnelDialog(getActivity());
                } else {
                    // Once dialogDeclined is "true", switching off only resets the toggle. It does
                    // not return a result or clear the stored fast setting.
                    if (!dialogDeclined.equals("true")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "normal");
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        // The result is set before finish so the caller receives "normal";
                        // clearing the stored flag still runs after finish is requested, because
                        // finish does not end this method.
                        setLocalPreferences.setFastSwitch(false);
                    }

                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit opens the same dialog whatever the switch state, so cancelling it
                // unchecks the switch even when fast mode was already on, while the stored value
                // stays as it was.
                showTunnelDialog(getActivity());

            }
        });
        RadioGroup rgSettings = view.findViewById(R.id.radioButtonId);
        rgSettings.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                  @Override
                                                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                      // Only the two known ids write a value: radioOpenvpn
                                                      // stores false and radioIpsec stores true; any other
                                                      // id leaves the setting unchanged.
                                                      switch (checkedId) {
                                                          case R.id.radioOpenvpn:
                                                              setLocalPreferences.setUserSettings(false);
                                                              break;
                                                          case R.id.radioIpsec:
                                                              setLocalPreferences.setUserSettings(true);
                                                              break;
                                                      }
                                                  }
                                              }

        );
        linear_back.setOnClickListener(v -> getActivity().finish());
        return view;
    }

    @Override
    public void onDestroyView() {
        ((AdView) getView().findViewById(R.id.adView)).destroy();
        // Both ad views are destroyed before the superclass call, while getView still returns the
        // inflated layout.
        adViewDialog.destroy();
        super.onDestroyView();
    }

    /**
     * Shows the full-screen tunnel confirmation. "Agree" returns "fast", stores the fast setting and
     * closes the activity. "No" leaves the switch checked and, unless fast mode is stored, marks
     * the dialog as declined. Cancelling marks it declined and unchecks the switch.
     */
    private void showTunnelDialog(Context c) {

        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_connectfast);

        dialog.setCanceledOnTouchOutside(true);

        // Status bar colouring needs API 21 or later; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(c, R.color.colorStatus));
        }
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(c, R.drawable.dialog_bg));
        // The window is stretched to full screen after the content view is set, so the dialog
        // covers the whole activity.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView txt_head = dialog.findViewById(R.id.txt_head);
        txt_head.setText("Change tunnel Mode");

        TextView txt_center = dialog.findViewById(R.id.txt_center);
        txt_center.setText("New tunnel method may not be supported by all internet service providers (ISP). You have to check your internet speed after successful reconnection. If speed is not improved or not working, please disconnect, then exit the app and connect again.");

        // The layout's btnCancel view acts as the Agree button and btnReconnect as No; only their
        // labels are replaced here.
        Button btnAgree = dialog.findViewById(R.id.btnCancel);
        btnAgree.setText("Agree");

        Button btnNo = dialog.findViewById(R.id.btnReconnect);
        btnNo.setText("No");

        LinearLayout layout = dialog.findViewById(R.id.linear_adView);
        AdView adView = dialog.findViewById(R.id.adView);

        // A view can have only one parent, so the first dialog takes the shared adViewDialog;
        // nothing removes it on dismiss, so on a later dialog it still belongs to the earlier
        // layout and addView throws IllegalStateException, landing in the fallback. Example:
        // pressing submit twice shows the shared ad in dialog one and the inline ad in dialog two.
        try {
            layout.addView(adViewDialog);
            layout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        } catch (Exception exc) {
            Log.e("eeere", "errror");
            layout.setVisibility(View.GONE);
            // The fallback requests a fresh ad for the dialog's own AdView and destroys it when
            // the dialog is dismissed, since that view lives only as long as the dialog.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
            dialog.setOnDismissListener(dialog1 -> adView.destroy());
            // The listener only logs; a failed load does not change any visibility.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("load", "load");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("errorCode", "errorCode" + errorCode);
                }

                @Override
                public void onAdOpened() {
                    Log.e("open", "open");
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {
                }
            });
        }

        btnAgree.setOnClickListener(view -> {
            // The result is set before finish so the launching activity receives it; the stored
            // flag makes the switch start checked the next time this screen opens.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("result", "fast"));
            setLocalPreferences.setFastSwitch(true);
            getActivity().finish();
            dialog.dismiss();
        });

        // The switch stays checked. Unless fast mode is stored, the flag is set, so a later
        // switch-off only resets the toggle.
        btnNo.setOnClickListener(view -> {
            if (!setLocalPreferences.getFastSwitch()) {
                dialogDeclined = "true";
            }
            dialog.dismiss();
        });
        // Cancelling by back or outside touch sets the flag before unchecking, so the switch
        // listener sees "true" and skips returning "normal" and finishing; if the switch was
        // already off, setChecked fires no listener at all.
        dialog.setOnCancelListener(dialog1 -> {
            dialogDeclined = "true";
            simpleSwitch.setChecked(false);
        });
        dialog.show();
    }
}
