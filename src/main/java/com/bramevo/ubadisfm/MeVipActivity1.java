/*
 * Shows the VIP membership screen. onCreate sets the layout and starts an asynchronous OkHttp POST
 * for the VIP type list. The JSON reply is parsed into Viplist on OkHttp's worker thread. The
 * callback then sends message 1 (list parsed) or 0 to UiHandler, which runs on the main thread and
 * is the only place that touches views. Case 1 fills the avatar, three remark labels and three
 * tier buttons from Viplist entries 0 to 2. Each tier button opens WeixinPlay with that tier's
 * price and period and closes this screen. binddate and isVip make their requests synchronously
 * through HttpRequestUtil.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.model.VipModel;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;
import com.bramevo.ubadisfm.view.ImageViewPlus;
import com.bramevo.ubadisfm.view.MGTextView;
import com.bramevo.ubadisfm.view.MGTextView2;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("LintError")
public class MeVipActivity1 extends Activity {
	/**
	 * Created during construction on the main thread, so its messages are handled on the main
	 * looper. Callbacks on OkHttp's worker thread post here instead of touching views.
	 */
	public UiHandler handler = new UiHandler();
	/**
	 * Written by the network callback and read by UiHandler and the click listeners. It stays null
	 * until a reply with code "1" parses. It is read as entries 0, 1 and 2, so a usable list has
	 * at least three items.
	 */
	private List<VipModel> Viplist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_me_vip1);
		getVipTypeList();
	}
	/**
	 * Assigned in onCreate; the click listeners use it as the Context for their Intents.
	 */
	MeVipActivity1 activity;
	public void getVipTypeList(){
		OkHttpClient okHttpClient = new OkHttpClient();
        //post方式提交的数据
        FormBody formBody = new FormBody.Builder()
                .add("postsId", "")
                .build();
        String url = "http://www.fm-app.example/api/system/getVipTypeList?appid=APP_ID&appsecret=APP_SECRET";
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = okHttpClient.newCall(request);
        //加入队列 异步操作
        call.enqueue(new Callback() {
            //请求错误回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 0 has no case in UiHandler, so after a failure the screen stays without
                // tier data.
                handler.sendEmptyMessage(0);
            }
            void initdata(String str){
            	try {
            		JSONObject json = JSON.parseObject(str);
        			// A missing "code" or "data" key, or text that does not parse, throws inside
        			// this try and leaves Viplist as it was.
        			String code=json.get("code").toString();
        			if (code.equals("1")) {
        				String data=json.get("data").toString();
        				Viplist = JSON.parseObject(data,
        						new TypeReference<List<VipModel>>() {
        						});
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread; string() reads and closes the body, so it can be
                // read only once.
                String result = response.body().string();
                initdata(result);
                // Sends message 1 only when this reply or an earlier one produced a list.
                handler.sendEmptyMessage(Viplist != null ? 1 : 0);
            }
        });
	}
	 /**
	  * Same parse as the async path, but HttpRequestUtil.sendPost returns the body as a String, so
	  * the caller waits for the reply. There is no try here, so a reply lacking "code" makes this
	  * method throw.
	  */
	 public void binddate() {
			String url = "http://www.fm-app.example/api/system/getVipTypeList";
			
			String str = HttpRequestUtil.sendPost(url, "", false);
			Log.e("getVipTypeList", str);
			JSONObject json = JSON.parseObject(str);
			String code=json.get("code").toString();
			if (code.equals("1")) {
				String data=json.get("data").toString();
				Viplist = JSON.parseObject(data,
						new TypeReference<List<VipModel>>() {
						});
			}
		}
	
	public class UiHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LinearLayout layout;
			MGTextView2 shenfenzheng;
			switch (msg.what) {
			// Reached only after Viplist was parsed. It reads the stored avatar key "img" (default
			// "0") from the "user" preferences.
			case 1:
				layout = (LinearLayout) findViewById(R.id.kb_placeHolder);
				shenfenzheng = (MGTextView2) findViewById(R.id.shenfenzheng);
				SharedPreferences preferences=getSharedPreferences("user", Context.MODE_PRIVATE);
	    		String name=preferences.getString("username","defaultname");
	    		String img1 =preferences.getString("img","0");
				ImageViewPlus img=(ImageViewPlus)findViewById(R.id.more);
				img.setImg(img1);
				MGTextView payButton=(MGTextView)findViewById(R.id.pay);
				payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent service=new Intent(MeVipActivity1.this, MeVipActivity2.class);
						startActivity(service);
					}
				});
				MGTextView yige=(MGTextView)findViewById(R.id.yigeyue);
				MGTextView t1=(MGTextView)findViewById(R.id.t1);
				MGTextView t2=(MGTextView)findViewById(R.id.t2);
				MGTextView t3=(MGTextView)findViewById(R.id.t3);
				// Indexes 0, 1 and 2 are the one-, three- and six-period tiers used by the buttons
				// below.
				t1.setText(Viplist.get(0).getRemark());
				t2.setText(Viplist.get(1).getRemark());
				t3.setText(Viplist.get(2).getRemark());
				yige.setText(Viplist.get(0).getTitle());
				yige.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(activity, WeixinPlay.class);
						Bundle bundle=new Bundle();
						// Extras for WeixinPlay: the entry's price as text, a type of 1 to 3 per
						// tier, a flag that is always "2", periods of 1, 3 or 6, and a display
						// title. finish() then removes this screen from the back stack.
						bundle.putString("price", Viplist.get(0).getPrice()+"");
						bundle.putString("type", "1");
						bundle.putString("flag", "2");
						bundle.putString("periods", "1");
						bundle.putString("title", "1\u1830\u1820\u1837\u180e\u1820\u202f\u1836\u1822\u1828 \u182d\u1821\u1830\u1822\u182d\u1826\u1828 \u182a\u1823\u182f\u182c\u1824");
						
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						
					}
				});
				MGTextView sange=(MGTextView)findViewById(R.id.sangeyue);
				sange.setText(Viplist.get(1).getTitle());
				sange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(activity, WeixinPlay.class);
						Bundle bundle=new Bundle();
						bundle.putString("price", Viplist.get(1).getPrice()+"");
						bundle.putString("type", "2");
						bundle.putString("flag", "2");
						bundle.putString("periods", "3");
						bundle.putString("title", "3 \u1830\u1820\u1837\u180e\u1820\u202f\u1836\u1822\u1828 \u182d\u1821\u1830\u1822\u182d\u1826\u1828 \u182a\u1823\u182f\u182c\u1824");
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						
					}
				});
				MGTextView liuge=(MGTextView)findViewById(R.id.liugeyue);
				liuge.setText(Viplist.get(2).getTitle());
				liuge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(activity, WeixinPlay.class);
						Bundle bundle=new Bundle();
						bundle.putString("price", Viplist.get(2).getPrice()+"");
						bundle.putString("flag", "2");
						bundle.putString("type", "3");
						bundle.putString("periods", "6");
						bundle.putString("title", "6\u1830\u1820\u1837\u180e\u1820\u202f\u1836\u1822\u1828 \u182d\u1821\u1830\u1822\u182d\u1826\u1828 \u182a\u1823\u182f\u182c\u1824");
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						
					}
				});
				
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Posts the stored userId to the isVip endpoint and returns true only when the reply's code is
	 * "1". Any exception, such as a null or non-JSON reply, is logged and yields false. The
	 * request is synchronous, so the caller waits for the reply.
	 */
	public  boolean isVip(){
		boolean isvip=false;
		try {
		
			String user_id=Constants.getShared("userId", Constants.MAIN1);
			if(user_id!=null&&user_id!=""){
				String username=Constants.getShared("username", Constants.MAIN1);
			}
			String url="http://www.fm-app.example/api/vip/isVip";
			String str=HttpRequestUtil.sendPost(url, "userId="+user_id);
			JSONObject js = JSON.parseObject(str);
			String code=js.get("code").toString();
			isvip=code.equals("1");
		} catch (Exception e) {
			DLLog.i("MeVipActivity1 isVip", e.toString());
		}
		return isvip;
		
	}
}
