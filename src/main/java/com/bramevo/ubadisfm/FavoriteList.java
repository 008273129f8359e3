/*
 * Fetches the logged-in user's favourite posts from the server and lists them in a
 * sideways-scrolling row. onCreate reads the stored userId, then getFavoriteList POSTs it from an
 * OkHttp background thread. The callback parses the answer into postlist and sends message 2 to
 * handler, whose handleMessage runs on the main thread and either binds a SearchListAdapter or
 * shows a toast. postlist is the state the network thread writes and the handler reads.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.bramevo.ubadisfm.model.Post;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的收藏: the user's favourite posts, shown as OrderList shows the bought ones.
 */
public class FavoriteList extends Activity {
	/**
	 * Created with the activity on the main thread, so its messages are handled there and may
	 * touch views.
	 */
	public UiHandler handler = new UiHandler();
	/**
	 * Stays null unless the server answered with code "1" and its data parsed; the handler takes
	 * null to mean there is nothing to show.
	 */
	private List<Post> postlist;
	HorizontalListView listView1;
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list);
		user_id = Constants.getShared("userId", this);
		listView1 = (HorizontalListView) findViewById(R.id.content_list1);
		getFavoriteList();

		Button returnButton = (Button) findViewById(R.id.button1);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getFavoriteList() {
		FormBody formBody = new FormBody.Builder()
				.add("userId", "" + user_id)
				.build();
		String url = "http://www.radio.example/api/center/getFavoriteList?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
		Request request = new Request.Builder().url(url).post(formBody).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Message 0 has no case in UiHandler, so a failed request leaves the screen as it
				// is.
				handler.sendEmptyMessage(0);
			}

			void initdata(String str) {
				try {
					JSONObject json = JSON.parseObject(str);
					// Only code "1" fills postlist; any other code, or a parse error caught below,
					// leaves it null.
					if (json.get("code").toString().equals("1")) {
						postlist = JSON.parseObject(json.get("data").toString(), new TypeReference<List<Post>>() {
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				initdata(response.body().string());
				// Sent after initdata whatever it found, so the handler chooses between the list
				// and the toast by looking at postlist.
				handler.sendEmptyMessage(2);
			}
		});
	}

	public class UiHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				if (postlist != null) {
					CommonAdapter<Post> commonAdapter = new SearchListAdapter(
							FavoriteList.this, postlist, R.layout.mgl_category_sub_content_item_cun);
					listView1.setAdapter(commonAdapter);
				} else {
					// Shown when postlist is null, after a code other than "1" or an answer that
					// did not parse.
					Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1824\u182f\u1824\u182d\u1830\u1820\u1828 \u1826\u182d\u1821\u1822");
				}
			}
		}
	}
}
