package com.bramevo.ubadisfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briterel.ubadisfm.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 手机号登录: a registered number logs in with its password (userId, username and vip are stored
 * as RegActivity.login does, and the avatar "img" the me screens read) and the main screen starts again,
 * as after a registration; a number not yet registered goes to RegActivity with "tel".
 */
public class Login_telActivity extends Activity {
	EditText tel, password;
	String mobile, code;
	public UiHandler handler = new UiHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_tel);
		tel = (EditText) findViewById(R.id.tel);
		password = (EditText) findViewById(R.id.password);
		((Button) findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = tel.getText().toString();
				if (mobile.equals("")) {
					Constants.ToastShow(getString(R.string.login_tel_empty));
				} else {
					request("checkMobile", new FormBody.Builder().add("mobile", mobile).build(), 1);
				}
			}
		});
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** POSTs to user/<path>; keeps the answer's code (and on a login, stores the user), then sends what */
	void request(final String path, FormBody formBody, final int what) {
		String url = "http://www.radio-service.example/api/user/" + path + "?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
		Request request = new Request.Builder().url(url).post(formBody).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject json = JSON.parseObject(response.body().string());
					code = json.get("code").toString();
					if (what == 2 && code.equals("1")) {
						Constants.setShared("userId", json.get("userId").toString(), Login_telActivity.this);
						Constants.setShared("username", mobile, Login_telActivity.this);
						Constants.setShared("vip", "0", Login_telActivity.this);
						Constants.setShared("img", json.getString("img"), Login_telActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = null;
				}
				handler.sendEmptyMessage(what);
			}
		});
	}

	public class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if ("0".equals(code)) {
					// not registered yet: set a password on the registration page
					Intent intent = new Intent(Login_telActivity.this, RegActivity.class);
					intent.putExtra("tel", mobile);
					startActivity(intent);
					finish();
				} else if (code != null) {
					request("login", new FormBody.Builder().add("type", "0").add("mobile", mobile)
							.add("userPass", password.getText().toString()).build(), 2);
				}
				break;
			case 2:
				if ("1".equals(code)) {
					startActivity(new Intent(Login_telActivity.this, MainActivity.class));
					finish();
				} else {
					Constants.ToastShow(getString(R.string.login_wrong_password));
				}
				break;
			default:
				break;
			}
		}
	}
}
