/*
 * Lists the posts that match a search key. onCreate reads "key" and "flag" from the launching
 * Intent's extras and runs binddate on a new thread. It then hands initView to the main thread,
 * which binds the results to a horizontal list. The back button just finishes the activity.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.List;
import java.util.Map;

public class MypostActivity extends Activity {
	private ShearchAdapter mAdapter;
	private String key;
	private String flag;
	private  List<Post> postlist;
	private HorizontalListView listView;
	private List<Map<String, Object>> list;
	private Map<String, Object> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list);
		Intent intent = this.getIntent();
		// getExtras returns null when the launcher set no extras, so this screen needs both values
		// passed in.
		Bundle bundle=intent.getExtras();
		key=bundle.getString("key");
		flag=bundle.getString("flag");
		Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd", key);
		
		new Thread(new Runnable() {
			public void run() {
				binddate();
				// Posted only after binddate returns, so initView sees postlist in its final
				// state.
				runOnUiThread(new Runnable() {
					public void run() {
						initView();
					}
				});
			}
		}).start();
		
		Button returnButton=(Button)findViewById(R.id.button1);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	 private void initView() 
	  {
	          HorizontalListView listView1=(HorizontalListView)findViewById(R.id.content_list1);
	      
	         
	          // postlist is null after a failed request or a code other than "1", and then a toast
	          // is shown instead of a list.
	          if (postlist != null) {
	              CommonAdapter<Post> commonAdapter = new SearchListAdapter(this, postlist ,R.layout.mgl_category_sub_content_item); 
	              listView1.setAdapter(commonAdapter); 
	          }
	          else {
				Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1824\u182f\u1824\u182d\u1830\u1820\u1828 \u1826\u182d\u1821\u1822");
			}
	      

	  }
	 
	 
	 public void binddate() {
			String url = "http://www.fm-app.example/api/search/searchPosts";
			
			// The key is URI-encoded, so "a b" becomes "a%20b". The page is fixed at 1, with up to
			// 100 results.
			String str = HttpRequestUtil.sendPost(url, "key="+Uri.encode(key)+"&page=1"+"&flag="+flag+"&pageSize="+100, false);

			JSONObject json = JSON.parseObject(str);
			// A null parse result or a code other than "1" leaves postlist null.
			if (json != null && "1".equals(json.getString("code"))) {
				String data=json.get("data").toString();
				postlist= JSON.parseObject(data, new TypeReference<List<Post>>(){});
				
			}
			
		}
	 
}
