/*
 * Shows the second VIP step: three text fields bound to an embedded soft keyboard, prefilled with
 * the stored username and avatar from the "user" preferences. The pay button opens the SMS SDK
 * registration page. When that page reports completion, registerUser writes the verified phone and
 * country into the fields. It then submits the user to the SMS SDK with a random numeric id.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.view.ImageViewPlus;
import com.bramevo.ubadisfm.view.MGTextView;
import com.bramevo.ubadisfm.view.MGTextView2;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;

import java.util.HashMap;
import java.util.Random;

public class MeVipActivity2 extends Activity {
	MGTextView2 shenfenzheng,tel,text,yanzhengma;
	FrameLayout kbPlaceHolderLayout;
	 private SharedPreferences preferences ;
	    private SharedPreferences.Editor editor ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_me_vip2);
		
		shenfenzheng=(MGTextView2)findViewById(R.id.shenfenzheng);
		tel=(MGTextView2)findViewById(R.id.tel);
		yanzhengma=(MGTextView2)findViewById(R.id.yanzhengma);
		text=(MGTextView2)findViewById(R.id.text);
		
		kbPlaceHolderLayout=(FrameLayout)findViewById(R.id.kb_placeHolder);
		// The field and the local variable below both read the same "user" preferences file.
		this.preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences preferences=getSharedPreferences("user", Context.MODE_PRIVATE);
		String name=preferences.getString("username","defaultname");
		String img =preferences.getString("img","0");
		tel.setText(name);
		ImageViewPlus img1=(ImageViewPlus)findViewById(R.id.more);
		img1.setImg(img);
		// The keyboard is created once, from the application context, before any field is bound to
		// it. Each bound field shows it inside kbPlaceHolderLayout when tapped.
		SoftKeyboardFactory.CreateKeyboard(getApplicationContext());
		SoftKeyboardFactory.BindOnEditText(shenfenzheng, getWindow(), kbPlaceHolderLayout);
		SoftKeyboardFactory.BindOnEditText(tel, getWindow(), kbPlaceHolderLayout);
		SoftKeyboardFactory.BindOnEditText(yanzhengma, getWindow(), kbPlaceHolderLayout);
		
		
		shenfenzheng.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SoftKeyboardFactory.ShowOnEditText(shenfenzheng);
					}
		});
		
		
		tel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SoftKeyboardFactory.ShowOnEditText(tel);
					}
		});
		
		yanzhengma.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SoftKeyboardFactory.ShowOnEditText(yanzhengma);
					}
		});
		 
		MGTextView payButton=(MGTextView)findViewById(R.id.pay);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegister();
				
			}
		});
	}

	
	/**
	 * Reads any key from the "user" preferences of the given context and returns "" when the key
	 * is absent.
	 */
	public static String getString(String key, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}
	public void openRegister() {

		RegisterPage registerPage = new RegisterPage();
		registerPage.setRegisterCallback(new EventHandler() {
			// Only a completed result is handled, and then data is the map holding "country" and
			// "phone". Every other result is dropped.
			public void afterEvent(int event, int result, Object data) {
				// 解析注册结果
				if (result == SMSSDK.RESULT_COMPLETE) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
					String country = (String) phoneMap.get("country");
					String phone = (String) phoneMap.get("phone");

					// 提交用户信息
					registerUser(country, phone);
				}
			}
		});
		registerPage.show(MeVipActivity2.this);
	}

	/**
	 * uid is the absolute value of a random int, so -42 becomes "42". The phone goes into the tel
	 * field and the country into the shenfenzheng field before submission.
	 */
	protected void registerUser(String country, String phone) {
		Random rnd = new Random();
		String uid = "" + Math.abs(rnd.nextInt());
		String name = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a4\ufffd\ufffd";
		MGTextView2 tel=(MGTextView2)findViewById(R.id.tel);
		tel.setText(phone);
		MGTextView2 s=(MGTextView2)findViewById(R.id.shenfenzheng);
		s.setText(country);
		
		SMSSDK.submitUserInfo(uid, name, null, country, phone);
	}
}
