/*
 * Shows the posts the current user has bought. onCreate reads the stored userId, and initView
 * finds the list view and starts an asynchronous OkHttp POST carrying that id. The reply is parsed
 * into postlist on OkHttp's worker thread. Message 2 then asks UiHandler, on the main thread, to
 * bind a SearchListAdapter, or to show a toast when nothing parsed. binddate sends the same
 * request synchronously.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLLayout.HorizontalListView;
import com.bramevo.ubadisfm.adapter.CommonAdapter;
import com.bramevo.ubadisfm.adapter.SearchListAdapter;
import com.bramevo.ubadisfm.adapter.ShearchAdapter;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("LintError")
public class OrderList extends Activity {
	/**
	 * Built on the main thread during construction, so handleMessage runs there.
	 */
	public UiHandler handler = new UiHandler();
	private ShearchAdapter mAdapter;
	private String key;
	private String flag;
	private  List<Post> postlist;
	private HorizontalListView listView;
	private List<Map<String, Object>> list;
	private Map<String, Object> map;
	String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list);
		// Must be read before initView, which sends it in the request body.
		user_id=Constants.getShared("userId", this);
		Intent intent = this.getIntent();
		Bundle bundle=intent.getExtras();
		
		initView();
		
		Button returnButton=(Button)findViewById(R.id.button1);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	HorizontalListView listView1;
	private void initView() 
	  {
	          // Assigned before the request starts, so it is set by the time message 2 arrives.
	          listView1=(HorizontalListView)findViewById(R.id.content_list1);
	      myBoughtPosts();
	  }

			/**
			 * ""+user_id sends the text "null" when no id is stored.
			 */
			public void myBoughtPosts(){ 
				OkHttpClient okHttpClient = new OkHttpClient();
		        //post方式提交的数据
		        FormBody formBody = new FormBody.Builder()
		                .add("userId", ""+user_id)
		                .build();
		        String url = "http://www.fm-app.example/api/order/myBoughtPosts?appid=APP_ID&appsecret=APP_SECRET";
		        final Request request = new Request.Builder()
		                .url(url)
		                .post(formBody)
		                .build();

		        //加入队列 异步操作
		        okHttpClient.newCall(request).enqueue(new Callback() {
		            //请求错误回调方法
		            @Override
		            public void onFailure(Call call, IOException e) {
		                // Message 0 has no case in UiHandler, so a failed request leaves the list
		                // empty without a toast.
		                handler.sendEmptyMessage(0);
		            }
		            void initdata(String str){
		            	try {
		            		JSONObject json = JSON.parseObject(str);
		        			String code=json.get("code").toString();
		        			if (code.equals("1")) {
		        				String data=json.get("data").toString();
		        				postlist = JSON.parseObject(data,
		        						new TypeReference<List<Post>>() {
		        						});
		        			}
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		            }
		            @Override
		            public void onResponse(Call call, Response response) throws IOException {
		                initdata(response.body().string());
		                // Message 2 is sent whether or not parsing succeeded; UiHandler decides by
		                // checking postlist.
		                handler.sendEmptyMessage(2);
		            }
		        });
			}
	 /**
	  * Fetches the same data through HttpRequestUtil, which returns the body as a String, so the
	  * caller waits for the reply. Unlike the async path, parse failures here are not caught.
	  */
	 public void binddate() {
			String url = "http://www.fm-app.example/api/order/myBoughtPosts";
			String user_id=Constants.getShared("userId", this);
			String str = HttpRequestUtil.sendPost(url,  "&userId="+user_id, false);

			JSONObject json = JSON.parseObject(str);
			String code=json.get("code").toString();
			Log.e("--------------------------str---------------------------", str);
			if (code.equals("1")) {
				String data=json.get("data").toString();
				postlist= JSON.parseObject(data, new TypeReference<List<Post>>(){});
				
			}
			
		}
	public class UiHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			
			case 2:

				// Uses a different item layout from the search screen's.
				if (postlist != null) {
					CommonAdapter<Post> commonAdapter = new SearchListAdapter(
							OrderList.this, postlist, R.layout.mgl_category_sub_content_item_cun);
					listView1.setAdapter(commonAdapter);
				}
				else{
					Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1824\u182f\u1824\u182d\u1830\u1820\u1828 \u1826\u182d\u1821\u1822");
				}
				
				
			}
		}
	}

	
}
