/*
 * Registers the phone number handed in by the launching intent. On creation it asks the server
 * whether that number is taken. Once the user enters two matching passwords, it posts a
 * registration and, if that succeeds, logs in with the same credentials and opens MainActivity.
 * Each asynchronous request runs on an OkHttp worker thread, stores the server's "code" field in
 * the shared code field, then posts message 1, 2 or 3 to UiHandler, which reads code on the main
 * thread and picks the next step. So the chain is checkreg, then reg, then login, with password
 * carried from reg to login.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLLayout.MGLButton;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;
import com.bramevo.ubadisfm.view.MGTextView;
import com.bramevo.ubadisfm.view.MGTextView2;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegActivity extends Activity{
	
	MGTextView mGTextView2;
	MGLButton login;
	MGTextView2 password1;
	MGTextView2 password2;
	FrameLayout kbPlaceHolderLayout;
	MGLButton reg;
	ImageView img_log;
	String tel="";
	/**
	 * Last server result code. Whichever callback finished most recently overwrites it, so its
	 * meaning depends on which message number UiHandler is handling when it reads it.
	 */
	String code;
	/**
	 * Set only in reg's callback, so that message 2 can pass the just-registered password on to
	 * login.
	 */
	String password;
	/**
	 * Built by a field initialiser while the activity is constructed on the main thread, so the
	 * Handler binds to the main looper and handleMessage may touch views.
	 */
	public UiHandler handler = new UiHandler();
	/**
	 * Posts the number to the check endpoint and always sends message 1 after a response. If
	 * parsing fails, code keeps its previous value, which is null on the first call, so case 1
	 * then does nothing.
	 */
	public void checkreg(String tel) {
		OkHttpClient okHttpClient = new OkHttpClient();

		FormBody formBody = new FormBody.Builder()
	             .add("mobile","" + tel) 
	             .build();
		String url = "http://www.radio-service.example/api/user/checkMobile?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";


		  final Request request = new Request.Builder()
		                .url(url)
		                .post(formBody)
		                .build();

		        okHttpClient.newCall(request).enqueue(new Callback() {

		            @Override
		            public void onFailure(Call call, IOException e) {
		            }
		            void initdata(String answer) {
		            	try {
				            JSONObject json = JSON.parseObject(answer);
				            code=json.get("code").toString();
				            
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
		            @Override
		            public void onResponse(Call call, Response response) throws IOException {
		            	// The body is read fully on the worker thread before the message is sent,
		            	// so UiHandler sees the updated code.
		            	initdata(response.body().string());
		            	handler.sendEmptyMessage(1);
		            }

		        });
	}
	/**
	 * The password parameter shadows the field of the same name; the callback copies it across
	 * explicitly.
	 */
	public void reg(String username,String password) {
		OkHttpClient okHttpClient = new OkHttpClient();

		FormBody formBody = new FormBody.Builder()
	             .add("type","0")
	             .add("mobile",username) 
	             .add("userPass",password)
	             .build();
		String url ="http://www.radio-service.example/api/user/regApp?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";


		  final Request request = new Request.Builder()
		                .url(url)
		                .post(formBody)
		                .build();

		        okHttpClient.newCall(request).enqueue(new Callback() {

		            @Override
		            public void onFailure(Call call, IOException e) {
		            }
		            void initdata(String answer) {
		            	try {
				            JSONObject json = JSON.parseObject(answer);
				            code=json.get("code").toString();
				            // Stored only after the code parsed. On any exception, code becomes
				            // null instead, and case 2 shows the error toast.
				            RegActivity.this.password=password;
						} catch (Exception e) {
							e.printStackTrace();
							code = null;
						}
		            }
		            @Override
		            public void onResponse(Call call, Response response) throws IOException {
		            	initdata(response.body().string());
		            	handler.sendEmptyMessage(2);
		            }

		        });
	}
	/**
	 * Same request shape as reg, sent to the login endpoint. When code is "1", the callback
	 * persists userId, username and a vip value of "0" through Constants.setShared before message
	 * 3 triggers navigation.
	 */
	public void login(String username,String password) {
		OkHttpClient okHttpClient = new OkHttpClient();

		FormBody formBody = new FormBody.Builder()
	             .add("type","0")
	             .add("mobile",username) 
	             .add("userPass",password)
	             .build();
		String url = "http://www.radio-service.example/api/user/login?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";


		  final Request request = new Request.Builder()
		                .url(url)
		                .post(formBody)
		                .build();

		        okHttpClient.newCall(request).enqueue(new Callback() {

		            @Override
		            public void onFailure(Call call, IOException e) {
		            }
		            void initdata(String answer) {
		            	try {
				            JSONObject json = JSON.parseObject(answer);
				            // If the response has no "code" key, toString throws; the catch turns
				            // that into code = null, which case 3 treats as failure.
				            code=json.get("code").toString();
				            if (code.equals("1")) {
								String userid= json.get("userId").toString();
								Constants.setShared("userId", userid, RegActivity.this);
								Constants.setShared("username", username, RegActivity.this);
								Constants.setShared("vip","0", RegActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							code = null;
						}
		            }
		            @Override
		            public void onResponse(Call call, Response response) throws IOException {
		            	initdata(response.body().string());
		            	handler.sendEmptyMessage(3);
		            }

		        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg);
		mGTextView2=(MGTextView) findViewById(R.id.mGTextView2);
		kbPlaceHolderLayout = (FrameLayout) findViewById(R.id.kb_placeHolder);
		password1 = (MGTextView2) findViewById(R.id.password1);
		password2 = (MGTextView2) findViewById(R.id.password2);
		login=(MGLButton) findViewById(R.id.submit);
		Button back =(Button) findViewById(R.id.button1);
		// The launcher must supply a "tel" string extra; it is the number checked, shown and
		// registered.
		tel=this.getIntent().getExtras().getString("tel");
		// Started immediately, so an already-registered number closes the screen via case 1 before
		// the user can submit.
		checkreg(tel);
		mGTextView2.setText("\u1828\u1822\u182d\u1824\u1834\u1820 \u1828\u1824\u182e\u1838\u180b\u1837 \u1832\u1823\u182c\u1822\u1837\u1820\u182d\u1824\u182f\u182c\u1824("+tel+")");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegActivity.this.finish();
			}
		});
		            // 软键盘部分
		SoftKeyboardFactory.CreateKeyboard(this);
		// Both password fields share one placeholder layout, into which the embedded keyboard is
		// placed.
		SoftKeyboardFactory.BindOnEditText(password1, this.getWindow(), kbPlaceHolderLayout);
		SoftKeyboardFactory.BindOnEditText(password2, this.getWindow(), kbPlaceHolderLayout);
		
		password1.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		    	SoftKeyboardFactory.ShowOnEditText(password1);
		    }
		});
		
		password2.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		    	SoftKeyboardFactory.ShowOnEditText(password2);
		    }
		});               

        // The submit button starts registration, not login. Checks run in order: an empty tel
        // shows a toast and closes the screen; an empty first password shows a toast; mismatched
        // passwords, e.g. "abc" against "abd", show a toast and send nothing; only matching
        // non-empty passwords call reg.
        login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (tel.equals("")){
	            	 Constants.ToastShow("\u182d\u1820\u1837 \u1823\u1832\u1820\u1830\u1823 \u182a\u1824\u1837\u1823\u182d\u1823");
	            	 finish();
	             } else if ( 
            		 password1.getText().toString().equals("")) {
	            	 Constants.ToastShow("\u182c\u1823\u182d\u1823\u1830\u1823\u1828 \u182a\u1824\u182f\u1820\u182c\u1824 \u1826\u182d\u1821\u1822");
				} else {  
					if (password1.getText().toString().equals(password2.getText().toString())) {
	            		reg(tel,password1.getText().toString());
					} else {
						 Constants.ToastShow("\u182a\u1826\u1832\u1826\u182d\u1830\u1821\u1828 \u1826\u182d\u1821\u1822");
					}
	            	
	             }
			}
		});
		
	}
	/**
	 * Blocking counterpart of login that waits for HttpRequestUtil's response on the calling
	 * thread. Unlike login, it does not store a vip value. It returns the raw code string.
	 */
	public String loginSync(String username,String password){
	 	   String urlPath ="http://www.radio-service.example/api/user/login";
	        String params="type=0&mobile="+username+"&userPass="+password;
	        String answer=HttpRequestUtil.sendPost(urlPath,params,false);
	        JSONObject jsonResult = JSON.parseObject(answer);
	        String resultCode = jsonResult.get("code").toString();
	        if (resultCode.equals("1")) {
				String userid= jsonResult.get("userId").toString();
				Constants.setShared("userId", userid, RegActivity.this);
				Constants.setShared("username", username, RegActivity.this);
			}
	        Log.e("zhucezhuce:", answer);
	        return resultCode;
	 }
	/**
	 * Shows the SMSSDK registration page. Only a RESULT_COMPLETE outcome reaches registerUser,
	 * with the country and phone taken from the result map.
	 */
	public void openRegister() {
		Log.e("openRegister:", "11");
		RegisterPage registerPage = new RegisterPage();
		registerPage.setRegisterCallback(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// 解析注册结果
				Constants.ToastShow("");
				Log.e("afterEvent:", "" + result);

				if (result == SMSSDK.RESULT_COMPLETE) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
					String country = (String) phoneMap.get("country");
					String phone = (String) phoneMap.get("phone");
					registerUser(country, phone);
				}
			}
		});
		registerPage.show(this);
	}
	/**
	 * Replaces tel and the header label with the verified phone number. It then submits an id
	 * built from the absolute value of a random int, a fixed nickname and no third value to
	 * SMSSDK.
	 */
	protected void registerUser(String country, String phone) {
		Random rnd = new Random();
		String uid = String.valueOf(Math.abs(rnd.nextInt()));
		String nickName = "nicheng";
		tel=phone;
		mGTextView2.setText("\u1828\u1822\u182d\u1824\u1834\u1820 \u1828\u1824\u182e\u1838\u180b\u1837 \u1832\u1823\u182c\u1822\u1837\u1820\u182d\u1824\u182f\u182c\u1824("+phone+")");
		SMSSDK.submitUserInfo(uid, nickName, null, country, phone);
	}
	/**
	 * Blocking version of checkreg. It returns the server code directly instead of storing it and
	 * posting a message.
	 */
	String checkregSync(String tel) {
		String urlPath ="http://www.radio-service.example/api/user/checkMobile";
		String params = "mobile=" + tel;
		String answer = HttpRequestUtil.sendPost(urlPath, params,false);
		JSONObject jsonResult = JSON.parseObject(answer);
		return jsonResult.get("code").toString();
	}
	/**
	 * Blocking version of reg. It returns the code without remembering the password or chaining a
	 * login.
	 */
	public String regSync(String username,String password){
	 	   String urlPath ="http://www.radio-service.example/api/user/regApp";
	        String params="type=0&mobile="+username+"&userPass="+password;
	        String answer=HttpRequestUtil.sendPost(urlPath,params,false);
	        JSONObject jsonResult = JSON.parseObject(answer);
	        String resultCode = jsonResult.get("code").toString();
	        Log.e("zhucezhuce:", answer);
	        return resultCode;
	 }
	/**
	 * Message numbers map to the request just completed: 1 is the number check, 2 is registration
	 * and 3 is login.
	 */
	public class UiHandler extends Handler {


		@Override
		public void handleMessage(Message msg) {
			// 定义一个Handler，用于处理下载线程与UI间通讯
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:{
				// Any non-null code other than "0" counts as unusable. For example, "1" shows a
				// toast and finishes, while "0" or null leaves the form open.
				if (code != null && !code.equals("0")) {
					Constants.ToastShow("\u1832\u1823\u1830 \u1824\u1832\u1820\u1830\u1824 \u1833\u1820\u1829\u1830\u1820\u182f\u1820\u182d\u1824\u182f\u1835\u1820\u1822");
					finish();
				}
				break;
			}
			case 2:{
				// The constant-first comparison tolerates the null code that a failed parse
				// leaves.
				if ("1".equals(code)) {
					// Uses tel and the password saved by reg's callback, so login always follows a
					// successful registration.
					login(tel, password);
				} else {
					Constants.ToastShow("\u182a\u1826\u1832\u1826\u182d\u1830\u1821\u1828 \u1826\u182d\u1821\u1822:");
				}
		break;
			}
			case 3:{
				// On "1" the login callback has already saved the user data. The screen is
				// finished after starting MainActivity, so Back does not return to it.
				if (!"1".equals(code)) {
					Constants.ToastShow("\u182a\u1826\u1832\u1826\u182d\u1830\u1821\u1828 \u1826\u182d\u1821\u1822:");
					break;
				}
				Constants.ToastShow(" \u1820\u182e\u1835\u1822\u182f\u1832\u1820  \u1832\u1820\u1822  \u182d\u1826\u1822\u1834\u1821\u1833\u182d\u1821\u182a\u1821");
				Intent intent=new Intent(RegActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
			}

		}

	}
}
