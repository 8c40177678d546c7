package com.valrezo.tools.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;

import com.valrezo.tools.DisplayHelper;

/**
 * Builds an on/off setting: a switch where the platform has one (API 14+), a check box before.
 */
public final class PreferenceBuilder {

    /** Holds the switch, so SwitchPreference is only loaded where it exists. */
    public static final class SwitchWrapper {
        public final SwitchPreference preference;

        SwitchWrapper(Context context) {
            preference = new SwitchPreference(context);
        }
    }

    public final boolean switchMode = DisplayHelper.isAtLeastIceCreamSandwich();
    public SwitchWrapper switchWrapper;
    public CheckBoxPreference plainPreference;
    private final TwoStatePreference preference;

    public PreferenceBuilder(Context context) {
        if (switchMode) {
            switchWrapper = new SwitchWrapper(context);
            preference = switchWrapper.preference;
        } else {
            plainPreference = new CheckBoxPreference(context);
            preference = plainPreference;
        }
    }

    public void setKey(String key) {
        preference.setKey(key);
    }

    public void setTitle(int resId) {
        preference.setTitle(resId);
    }

    public void setSummary(int resId) {
        preference.setSummary(resId);
    }

    /** The state shown while nothing is stored under the key. */
    public void setSwitch(boolean on) {
        preference.setDefaultValue(on);
    }

    public Preference build() {
        return preference;
    }
}
