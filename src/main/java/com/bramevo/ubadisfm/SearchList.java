/*
 * Displays posts matching a search key and flag taken from the launching intent. onCreate shows a
 * progress indicator and starts searchPosts. That method posts the query with OkHttp on a worker
 * thread, parses the returned "data" array into postlist, and sends message 2. UiHandler then runs
 * on the main thread: it binds postlist to the horizontal list through SearchListAdapter, or shows
 * a toast when nothing was parsed, and reveals the content. binddate repeats the same request
 * synchronously without notifying the handler.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bramevo.ubadisfm.utils.ProgressLayout;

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
public class SearchList extends Activity {
	public ProgressLayout progressLayout;
	private String key,flag;

	private HorizontalListView listView;

	private List<Map<String,Object>> list;
	private Map<String,Object> map;
	/**
	 * Stays null until a response with code "1" is parsed; UiHandler treats null as "no results".
	 */
	private List<Post> postlist;
	private ShearchAdapter mAdapter;
	public UiHandler handler = new UiHandler();
	HorizontalListView listView1;

	public void searchPosts() {
		OkHttpClient okHttpClient = new OkHttpClient();

		FormBody formBody = new FormBody.Builder()
				.add("key", ""+key)
				.add("page", "1")
				.add("flag", ""+flag) 
				.add("pageSize", "1000")
				.build();
		String url = "http://www.radio-service.example/api/search/searchPosts?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";


		  final Request request = new Request.Builder()
		                .url(url)
		                .post(formBody)
		                .build();

		        okHttpClient.newCall(request).enqueue(new Callback() {

		            @Override
		            public void onFailure(Call call, IOException e) 	{
		            	// Message 0 falls into UiHandler's default branch, so after a network
		            	// failure the progress indicator stays visible.
		            	handler.sendEmptyMessage(0);
		            }
		            void initdata(String answer) {
		            	try {
				            JSONObject json = JSON.parseObject(answer);
				            String code = json.get("code").toString();
				            // Any other code leaves postlist unchanged; on a first search that is
				            // null, which leads to the toast.
				            if (code.equals("1")) {
					            String data = json.get("data").toString();
					        	postlist = JSON.parseObject(data, new TypeReference<List<Post>>() {
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
		            @Override
		            public void onResponse(Call call, Response response) throws IOException {
		            	initdata(response.body().string());
		            	handler.sendEmptyMessage(2);
		            }

		        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list);
		progressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
		// Shown before the request starts; only the handling of message 2 switches back to
		// content.
		progressLayout.showProgress();
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry both "key" and "flag" string extras.
		key =bundle.getString("key");
		flag =bundle.getString("flag");
		initView();
		Button back =(Button) findViewById(R.id.button1);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchList.this.finish();
			}
		});
	}

	private void initView() {
		// Assigned before the request begins, so the list exists when message 2 arrives.
		listView1 = (HorizontalListView) findViewById(R.id.content_list1);
		searchPosts();

	}
	
	public class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 定义一个Handler，用于处理下载线程与UI间通讯
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:{
				if (postlist!=null) {
					// Each post is rendered with the given item layout inside the horizontal list.
					CommonAdapter<Post> adapter = new SearchListAdapter(SearchList.this,postlist , R.layout.mgl_category_sub_content_item_cun);
					listView1.setAdapter(adapter);
				} else {
					Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1824\u182f\u1824\u182d\u1830\u1820\u1828 \u1826\u182d\u1821\u1822");
				}
				progressLayout.showContent();
				
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Blocking variant of searchPosts. It fills postlist but sends no message, so the caller must
	 * refresh the list itself.
	 */
	public void binddate() {
		String urlPath = "http://www.radio-service.example/api/search/searchPosts";
		String params ="key=" + key + "&page=1&flag=" + flag + "&pageSize=1000";
		String answer = HttpRequestUtil.sendPost(urlPath, params, false);
		JSONObject json=JSON.parseObject(answer);
		String code = json.get("code").toString();
		if (code.equals("1")) {
			String data = json.get("data").toString();
			postlist = JSON.parseObject(data, new TypeReference<List<Post>>() {
			});
		}

	}
}
