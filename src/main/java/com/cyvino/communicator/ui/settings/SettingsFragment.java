package com.cyvino.communicator.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;

/**
 * The settings screen: fingerprint sign-in, sound and vibrate, each kept in Pref as soon as it is
 * switched. With fingerprint sign-in on, the next sign-in remembers its credentials (LoginFragment)
 * and the splash then has the login offer the fingerprint dialog; switching it off forgets them,
 * so the login no longer offers it.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public SwitchCompat fingerprintSwitch;
    public SwitchCompat soundSwitch;
    public SwitchCompat vibrateSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_settings, container, false);
        Pref pref = Pref.getInstance();
        fingerprintSwitch = view.findViewById(R.id.switchSettingsFingerprint);
        fingerprintSwitch.setChecked(pref.getPrefForCheckSettingFingerprintToggle());
        soundSwitch = view.findViewById(R.id.switchSettingsSound);
        soundSwitch.setChecked(pref.getSoundSettings());
        vibrateSwitch = view.findViewById(R.id.switchSettingsVibrate);
        vibrateSwitch.setChecked(pref.getVibrateSettings());
        fingerprintSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        Pref pref = Pref.getInstance();
        if (button == fingerprintSwitch) {
            pref.putPrefForCheckSettingFingerprintToggle(checked);
            if (!checked) {
                pref.putPrefForFingerprintDialogVisible(false);
                pref.putString(Pref.REMEMBER_USERNAME_FOR_FINGERPRINT, "");
                pref.putString(Pref.REMEMBER_PASSWORD_FOR_FINGERPRINT, "");
            }
        } else if (button == soundSwitch) {
            pref.putSoundSettings(checked);
        } else if (button == vibrateSwitch) {
            pref.putVibrateSettings(checked);
        }
    }
}
