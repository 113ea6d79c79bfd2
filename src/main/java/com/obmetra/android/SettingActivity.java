/*
 * Shows the app's settings screen, built from the preference XML resource, and reports a screen
 * view named after the class to the global application state.
 */
package com.obmetra.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obmetra.a.R;

public class SettingActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((GlobalState) this.getApplication()).trackScreenView("/" + SettingActivity.class.getSimpleName());
		
		addPreferencesFromResource(R.xml.preference);				
	}
}
