/*
 * Stand-in for SMSSDK's RegisterPage (cn.smssdk, not served): a plain page with a country code and
 * a phone number. OK reports them to the callback as {"country", "phone"} with
 * SMSSDK.RESULT_COMPLETE; no code is sent or checked. Declared as an activity in the manifest.
 */
package cn.smssdk.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class RegisterPage extends Activity {
	/** the callback of the page being shown */
	private static EventHandler callback;

	public void setRegisterCallback(EventHandler handler) {
		callback = handler;
	}

	public void show(Context context) {
		Intent intent = new Intent(context, RegisterPage.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText country = new EditText(this);
		country.setInputType(InputType.TYPE_CLASS_PHONE);
		country.setHint("country code");
		final EditText phone = new EditText(this);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phone.setHint("phone");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("country", country.getText().toString());
				data.put("phone", phone.getText().toString());
				if (callback != null) {
					callback.afterEvent(0, SMSSDK.RESULT_COMPLETE, data);
				}
				finish();
			}
		});
		layout.addView(country);
		layout.addView(phone);
		layout.addView(ok);
		setContentView(layout);
	}
}
