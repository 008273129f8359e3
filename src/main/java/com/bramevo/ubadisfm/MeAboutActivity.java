/*
 * Shows the app name and the installed package's version name, with a button that closes the
 * screen.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.utils.DLLog;

/**
 * 关于: the app's name and version.
 */
public class MeAboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_about);
		((TextView) findViewById(R.id.name)).setText(R.string.app_name);
		// If the package info cannot be read, the error is logged and the version field keeps its
		// layout text.
		try {
			((TextView) findViewById(R.id.version)).setText(
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			DLLog.i("MeAboutActivity", e.toString());
		}
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
