/*
 * Inflates the personal message layout and installs its toolbar as the support action bar, with no
 * further state or handlers.
 */
package com.obmetra.android;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;

public class PersonalMessageActivity extends OrmLiteFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalmessage);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

	}

}
