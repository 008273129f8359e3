/*
 * Loads one program (a "post") and shows it as three vertical pages beside a matching tab strip: a
 * player page, a text page and a list of the program's audio. onCreate takes the post id from the
 * intent and calls getPostsInfo. Each request's callback runs off the main thread and posts a code
 * to UiHandler, which starts the next step. The order is post info (code 1), then the audio list
 * (code 2), then the ads (code 3), and only then are the pager and tabs set up. The loaders share
 * static state that PlaceholderFragment reads when it builds its views: post, post_id, adlist,
 * PlayerService.audiolist and Constants.POST. The player page drives PlayerService by broadcasting
 * "audio.control" intents and polls the player once a second to refresh the button, the times and
 * the seek bar.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLLayout.AndroidUtils;
import com.bramevo.ubadisfm.MGLLayout.HorizontalListView;
import com.bramevo.ubadisfm.MGLLayout.MGLButton;
import com.bramevo.ubadisfm.MGLLayout.MGLTabAdapter;
import com.bramevo.ubadisfm.MGLLayout.MGLTabView;
import com.bramevo.ubadisfm.MGLLayout.MGLTextView;
import com.bramevo.ubadisfm.MGLLayout.MGLVerticalTabLayout;
import com.bramevo.ubadisfm.MGLLayout.MGLVerticalViewPager;
import com.bramevo.ubadisfm.adapter.PostAudioAdapter;
import com.bramevo.ubadisfm.model.AdModel;
import com.bramevo.ubadisfm.model.AudioModel;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.service.PlayerService;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;
import com.bramevo.ubadisfm.utils.MongolCode;
import com.bramevo.ubadisfm.utils.ProgressLayout;
import com.bramevo.ubadisfm.view.Banner;
import com.bramevo.ubadisfm.view.ImageViewEx;
import com.bramevo.ubadisfm.view.MGCheckBox;
import com.bramevo.ubadisfm.view.MGTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MGLPlayerMainActivity extends Activity {
	/**
	 * Vertical tab strip; UiHandler case 3 wires it to verticalViewPager in both directions, so a
	 * tab tap changes the page and a swipe changes the tab.
	 */
	MGLVerticalTabLayout tabLayout ;
	MGLVerticalViewPager verticalViewPager;
	/**
	 * Static, so it is shared by every instance; getData replaces it with a fresh list built from
	 * PlayerService.audiolist.
	 */
	static List<Map<String,Object>>  workList = new ArrayList<Map<String,Object>>();
    /**
     * Program parsed by getPostsInfo or binddate. It is static so the static fragment class can
     * read it, and it is reset to null at the start of each getPostsInfo parse.
     */
    public static Post post;
	/**
	 * Switched to progress mode when each request starts and back to content by UiHandler.
	 */
	ProgressLayout progressLayout;
	
	/**
	 * Built with the no-argument Handler constructor on the thread that creates the activity.
	 * OkHttp callbacks run on worker threads and send message codes here so view work happens on
	 * this handler's thread.
	 */
	public UiHandler  handler = new UiHandler();
	/**
	 * Posts postId and userId to the unFavorite endpoint. A "1" reply code triggers nothing, and a
	 * network failure sends message 0, which falls into UiHandler's default branch.
	 */
	public void unFavorite(String id)  {
		String user_id = Constants.getShared("userId",Constants.PLAYER);
    
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
              .add("postId", ""+id)
              .add("userId", ""+user_id)
              .build();
        
  
            String url = "http://www.radio.example/api/center/unFavorite?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
            Request request = new Request.Builder().url(url).post(formBody).build();
            
            // enqueue returns at once; onFailure or onResponse later runs on an OkHttp worker
            // thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override 
                public void onFailure(Call call, IOException e) {
                	handler.sendEmptyMessage(0);
                }
                
                void initdata(String result)
                {
                	try {
	                		
	                    // If the reply is not JSON or has no "code" field, an exception is thrown
	                    // here and printed by the catch below.
	                    JSONObject  jsonobject =JSON.parseObject(result);  //最外层
	                    String code = jsonobject.get("code").toString();
                        if(code.equals("1"))
                        {
                        	
                        }
                	 }
                	 catch(Exception e) {
                		 e.printStackTrace();  
                	 }
                    
                }
                @Override 
                public void onResponse(Call call, Response response)   throws IOException {
                	initdata(response.body().string());
                }
            });
	}
	/**
	 * Same request shape as unFavorite against the addFavorite endpoint. The method is static, so
	 * it has no handler to notify, and both failure and success end silently.
	 */
	public static void addFavorite(String id)
	{
		String user_id = Constants.getShared("userId",Constants.PLAYER);
    
          OkHttpClient okHttpClient = new OkHttpClient();
          FormBody formBody = new FormBody.Builder()
                .add("postId", ""+id)
                .add("userId", ""+user_id)
                .build();
          String url = "http://www.radio.example/api/center/addFavorite?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
          Request request = new Request.Builder().url(url).post(formBody).build();
          okHttpClient.newCall(request).enqueue(new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
              }
              
              void initdata(String result)
              {
              	try {
	                		
	                    JSONObject  jsonobject =JSON.parseObject(result);  //最外层
	                    String code = jsonobject.get("code").toString();
                        if(code.equals("1"))
                        {
                        	
                        }
                	 }
                	 catch(Exception e) {
                		 e.printStackTrace();  
                	 }
              	
                  
              }
              @Override 
              public void onResponse(Call call, Response response)  throws IOException {
              	initdata(response.body().string());
              }
          });
  	
	}
	/**
	 * Purchase flag: 1 when the last isMyBuyPosts reply had code "1", 0 for any other code;
	 * UiHandler case 5 reads it.
	 */
	int isBuy;
	/**
	 * Reads the post id from Constants.POST, so Constants.POST must already be set, as
	 * getPostsInfo does, before this is called.
	 */
	public void isMyBuyPosts()  {
		String user_id = Constants.getShared("userId",Constants.PLAYER);
          OkHttpClient okHttpClient = new OkHttpClient();
          FormBody formBody = new FormBody.Builder()
                .add("postsId", ""+Constants.POST.getId())
                .add("userId", ""+user_id)
                .build();
          
    
              String url = "http://www.radio.example/api/order/isMyBuyPosts?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
              Request request = new Request.Builder().url(url).post(formBody).build();
              
              okHttpClient.newCall(request).enqueue(new Callback() {
                  @Override 
                  public void onFailure(Call call, IOException e) {
                	  handler.sendEmptyMessage(0);
                  }
                  
                  void initdata(String result)
                  {
                  	try {
                  		
                      JSONObject  jsonobject =JSON.parseObject(result);  //最外层
                      String code = jsonobject.get("code").toString();
                      
                      if(code.equals("1"))
                      {
                    	  isBuy =1;
                      }
                      else
                      {
                    	  isBuy =0;
                      }
                  	 }
                  	 catch(Exception e) {
                  		 e.printStackTrace();  
                  	 }
                      
                  }
                  @Override 
                  public void onResponse(Call call, Response response)   throws IOException {
                  	String result = response.body().string();
                  	initdata(result);
                  	// Once the body is read, message 5 is sent even if parsing failed; in that
                  	// case isBuy keeps the value from the previous reply, or 0 if there was none.
                  	handler.sendEmptyMessage(5);
                  }
              });
	}
	/**
	 * Set in onCreate from the intent's "post_id" extra. All three loaders and binddate send it as
	 * postsId, and the fragment compares it with the stored "post_id" to detect a program switch.
	 */
	static int post_id=0;
	/**
	 * Second step of the load chain, started by UiHandler case 1.
	 */
	public void getPostsAudioListByPostsId()  
	{
		progressLayout.showProgress(); 
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
              .add("postsId", ""+post_id)
              .build();
        
  
            String url = "http://www.radio.example/api/postsAudio/getPostsAudioListByPostsId?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
           
            Request request = new Request.Builder().url(url).post(formBody).build();
            
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                	handler.sendEmptyMessage(0);
                }
                
                void initdata(String result)
                {
                	try {
	                		
	                    JSONObject  jsonobject =JSON.parseObject(result);  //最外层
	                    String code = jsonobject.get("code").toString();
                        if(code.equals("1"))
                        {
                        	
                        	// The reply nests the list two levels deep: data is an object whose
                        	// "content" field holds the array of AudioModel records.
                        	String data = jsonobject.get("data").toString();
                     	    JSONObject  dataJson =JSON.parseObject(data); 
                     	   String   content =dataJson.get("content").toString();
                     	   // Replaces PlayerService.audiolist as a whole; on a non-"1" code or a
                     	   // parse error the previous list stays in place.
                     	   PlayerService.audiolist = JSON.parseObject(content,new TypeReference<List<AudioModel>>() {});

                        }
                	 }
                	 catch(Exception e) {
                		 e.printStackTrace();  
                	 }
                    
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                	initdata(response.body().string());
                	// Message 2 is sent whatever the reply code, so the chain goes on to the ads
                	// with whatever audiolist now holds.
                	handler.sendEmptyMessage(2);
                }
            });
	}
	
	/**
	 * First step of the load chain, called from onCreate; its result decides whether the chain
	 * continues.
	 */
	public void getPostsInfo()  
	{
		progressLayout.showProgress(); 
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
              .add("postsId", ""+post_id)
              .build();
        
  
            String url = "http://www.radio.example/api/posts/getPostsInfo?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
            
            Request request = new Request.Builder().url(url).post(formBody).build();
            
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                	handler.sendEmptyMessage(0);
                }
                
                void initdata(String result)
                {
                	// Cleared before parsing so onResponse can tell success from failure by
                	// checking post for null.
                	post = null;
                	try { 
	                	JSONObject  jsonobject =JSON.parseObject(result);  //最外层
	                    String code = jsonobject.get("code").toString();
                        if(code.equals("1"))
                        {
                        	
                        	String content = jsonobject.get("posts").toString();
                     	   post = JSON.parseObject(content,Post.class);
                     	  // Mirrored into Constants.POST, which the purchase checks and the
                     	  // payment screen extras read.
                     	  Constants.POST = post; 

                        }
                	 }
                	 catch(Exception e) {
                		 e.printStackTrace();  
                	 }
                    
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                	initdata(response.body().string());
                	// Example: code "1" with a "posts" object leads to message 1 and the audio
                	// list fetch. Any other code, or a parse error, leaves post null and sends 0,
                	// so no later step runs and the progress view stays shown.
                	handler.sendEmptyMessage(post != null ? 1 : 0);
                }
            });
	}
	
	
	/**
	 * Ads for the current program; the player page shows them in its banner after the program's
	 * own image.
	 */
	static List<AdModel> adlist=new ArrayList<AdModel>();
    /**
     * Third step of the load chain, started by UiHandler case 2.
     */
    public void getAdListByPostsId()  
    {
		progressLayout.showProgress(); 
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
              .add("postsId", ""+post_id)
              .build();
        
  
            String url = "http://www.radio.example/api/ad/getAdListByPostsId?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
           
            Request request = new Request.Builder().url(url).post(formBody).build();
            
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                	handler.sendEmptyMessage(0);
                }
                
                void initdata(String result)
                {
                	try {
	                	JSONObject  jsonobject =JSON.parseObject(result);  //最外层
	                    String code = jsonobject.get("code").toString();
                        if(code.equals("1"))
                        {
                        	
                        	String content = jsonobject.get("data").toString();
                     	   // The "data" field holds the AdModel array directly; the list is
                     	   // replaced only on code "1".
                     	   adlist = JSON.parseObject(content,new TypeReference<List<AdModel>>() {});
                        }
                	 }
                	 catch(Exception e) {
                		 e.printStackTrace();  
                	 }
                    
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                	initdata(response.body().string());

                	// Message 3 is sent whatever the reply code, so the pager is built even when
                	// the ads could not be loaded.
                	handler.sendEmptyMessage(3);
                }
            });

	}
	
	/**
	 * Runs the same three loads in the same order without callbacks: each sendPost returns the
	 * reply string before the next step starts. Any exception skips the remaining steps and is
	 * logged through DLLog.
	 */
	public static  void  binddate()
	{
		try {
			
			String url = "http://www.radio.example/api/postsAudio/getPostsAudioListByPostsId";
			
			// Form-encoded body shared by all three calls; for example, post_id 42 gives
			// "postsId=42".
			String para ="postsId="+post_id;
			Log.e("", url);
			Log.e("postsId:", ""+post_id);
			String str =HttpRequestUtil.sendPost(url, para, false);
			String content="";
			 JSONObject  jsonobject =JSON.parseObject(str);  //最外层
	         String code = jsonobject.get("code").toString();
			Log.e("getPostsAudioListByPostsId", str);
			Log.e("code", code);
			// content is still empty at this point, so this logs an empty value.
			Log.e("data", content);
             if(code.equals("1"))
             {
             	String res = jsonobject.get("data").toString();
          	    JSONObject  dataJson =JSON.parseObject(res); 
          	   String   result =dataJson.get("content").toString();
          	   PlayerService.audiolist = JSON.parseObject(result,new TypeReference<List<AudioModel>>() {});

             }
             
             url = "http://www.radio.example/api/posts/getPostsInfo";
          
			str =HttpRequestUtil.sendPost(url, para, false);
			Log.e("getPostsInfo:", str);
			jsonobject =JSON.parseObject(str);  //最外层
	        code = jsonobject.get("code").toString();
	        
             if(code.equals("1"))
             {
            	 content = jsonobject.get("posts").toString();
              	   post = JSON.parseObject(content,Post.class);
              	   Constants.POST = post; 
             }
             
             url = "http://www.radio.example/api/ad/getAdListByPostsId";
         	 
 			str =HttpRequestUtil.sendPost(url, para, false);
 			Log.e("getAdListByPostsId:", str);
 			jsonobject =JSON.parseObject(str);  //最外层
 	        code = jsonobject.get("code").toString();
 	        
              if(code.equals("1"))
              {
             	  content = jsonobject.get("data").toString();
               	   adlist = JSON.parseObject(content,new TypeReference<List<AdModel>>() {});
              }
             
		
			}
			catch(Exception e) {
				DLLog.i("MGLPlayerMainActivity binddate", e.toString());  
			}
	}
	/**
	 * Steps the load chain on message codes: 1 after post info, 2 after the audio list, 3 after
	 * the ads, 5 after a purchase check. Code 0 and any other code fall through to default.
	 */
	public class UiHandler extends Handler{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The next request calls showProgress before it is queued, so this showContent
				// then hides the spinner while that request is still running.
				getPostsAudioListByPostsId();
				progressLayout.showContent(); 
				break;
				case 2:
					getAdListByPostsId();
					progressLayout.showContent(); 
					break;
			case 3:
				// A post of type 2 needs a stored userId; with none, the login screen opens and
				// this activity finishes, but the rest of case 3 still runs in this pass.
				if(post.getPostType()==2)
				{
					String user_id = Constants.getShared("userId", Constants.PLAYER);
					if(user_id ==null || user_id=="")
					{
						Intent xindex=new Intent(MGLPlayerMainActivity.this,Login_telActivity.class);
						startActivity(xindex);
						MGLPlayerMainActivity.this.finish();
					}
				}
				// Tab selection moves the pager to the same index.
				tabLayout.addOnTabSelectedListener(new MGLVerticalTabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(MGLTabView tab,int position) {

						verticalViewPager.setCurrentItem(position);
					}

					@Override
					public void onTabReselected(MGLTabView tab,   int position) {

					}
				});
				// Page changes are mirrored back to the tab strip so both stay on the same index.
				verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}
					@Override
					public void onPageSelected(int position) {


						tabLayout.setTabSelected(position);

					}
					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				// The adapter is set only here, after post, the audio list and adlist have been
				// loaded, because the player page reads post and adlist when its view is created.
				verticalViewPager.setAdapter( new DummyAdapter(getFragmentManager()));
				// Gap between pages from a dimension resource, filled with the player_line
				// drawable.
				verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_between_margin));
				verticalViewPager.setPageMarginDrawable(R.drawable.player_line);
				progressLayout.showContent(); 

				break;
				case 5:
					// With isBuy 1, opens WeixinPlay with the post id, price and title taken from
					// Constants.POST; otherwise shows a fixed toast message.
					if(isBuy ==1)
					{

					Intent xindex=new Intent(MGLPlayerMainActivity.this,WeixinPlay.class);
					Bundle bundle=new Bundle();
					bundle.putString("postId", ""+Constants.POST.getId());
					bundle.putString("userId","1");
					bundle.putString("flag","1");
					bundle.putString("payPrice",""+Constants.POST.getPrice());
					bundle.putString("title",Constants.POST.getPostTitle());
					xindex.putExtras(bundle);
					MGLPlayerMainActivity.this.startActivity(xindex);
					}
					else
					{
						Constants.ToastShow("\u1832\u1824\u1830  \u1820\u182d\u1824\u182f\u182d\u180e\u1820\u202f\u1836\u1822 \u1830\u1824\u1828\u1824\u1830\u1834\u1824  \u182a\u1824\u182f\u1824\u1828\u180e\u1820");
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Shows a toast through Constants.ToastShow for message 1 and ignores every other code.
	 */
	public class ToastHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Constants.ToastShow("");
				break;
				
				
			default:
				break;
			}
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgl_player_main);
        
		// Saved so that shared-preference reads such as the userId lookups use this activity as
		// their context.
		Constants.PLAYER = MGLPlayerMainActivity.this;

    	Bundle bundle = this.getIntent().getExtras();
    	try {
	    	// The extra is parsed with Integer.valueOf; a value that cannot be parsed throws into
	    	// the catch, which returns before any view is looked up or any load starts.
	    	if(bundle.getString("post_id") !="" && bundle.getString("post_id")!="0") {
	    		MGLPlayerMainActivity.post_id =Integer.valueOf(bundle.getString("post_id"));
				// Stored under "new_post_id", a key separate from the "post_id" key that the
				// fragment writes when a program switch is detected.
				Constants.setShared("new_post_id", ""+MGLPlayerMainActivity.post_id, MGLPlayerMainActivity.this);
		        
		        
	        }
	        else
	        	return;
    	}
    	catch(Exception e)
        {
	        Log.e("", bundle.getString("post_id"));
	        System.out.println("Got a Exception：" + e.getMessage());
	        e.printStackTrace();  
	        return;
        }
		progressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
		progressLayout.showProgress(); 
		verticalViewPager = (MGLVerticalViewPager) this.findViewById(R.id.mgl_vertical_view_pager);
		tabLayout = (MGLVerticalTabLayout) findViewById(R.id.mgl_tab_layout);
		tabLayout.setTabAdapter(new MyTabAdapter());
		// Each tab gets one third of the .y value from AndroidUtils.getWindow, matching the three
		// tabs the adapter reports.
		tabLayout.setTabHeight(AndroidUtils.getWindow(getBaseContext()).y/3);
		// Starts the chain; everything else is set up from UiHandler as the replies arrive.
		getPostsInfo();
	}

	/**
	 * Builds one map per AudioModel in PlayerService.audiolist, with the title under "txt", and
	 * stores the result in the static workList as well as returning it.
	 */
	private static List<Map<String, Object>> getData() 
	  {    
		
		workList = new ArrayList<Map<String,Object>>();
        for(int i=0;i < PlayerService.audiolist.size(); i++)  
        {  
        	AudioModel mod = PlayerService.audiolist.get(i);
        	
        	Map<String,Object>  map = new HashMap<String,Object>();  
          
            map.put("txt",  mod.getTitle());
            map.put("",  mod.getId());
              
            workList.add(map);
            
        }
        
        return workList;  
      }  
	
	/**
	 * Supplies three tabs; titles gives the count and icons is paired with it by index, so both
	 * lists must keep the same length, and three matches DummyAdapter's page count.
	 */
	class MyTabAdapter implements MGLTabAdapter {
		List<String> titles = new ArrayList<>();
		List<Integer> icons;
		MyTabAdapter() {
			Collections.addAll(titles,
				      "",
                      "",
                      "");
            icons = new ArrayList<Integer>();
            Collections.addAll(icons, R.drawable.player_1,R.drawable.player_2,R.drawable.player_3);
			
			
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public MGLTabView.TabIcon getIcon(int position) {
			// The same drawable is passed for both icon states, so a selected tab is told apart by
			// its title color.
			return new MGLTabView.TabIcon.Builder().setIcon(icons.get(position), icons.get(position))
					.setIconSize(60, 60).build();
		}

		@Override
		public MGLTabView.TabTitle getTitle(int position) {
			return new MGLTabView.TabTitle.Builder(MGLPlayerMainActivity.this)
					.setContent(titles.get(position)) 
					.setTextColor(Color.BLUE, Color.BLACK)
					.setTextSize(20)
					.build();
		}

		@Override
		public int getBadge(int position) {
			// For valid positions 0 to 2, position never equals titles.size() (3), so every tab
			// gets badge 0.
			return (position != titles.size()) ?  0 :position;
		}

		@Override
		public int getBackground(int position) {
			return 0;
		}

	}

	/**
	 * Creates its three fragments once in the constructor; getItem hands back those same instances
	 * rather than new ones.
	 */
	public class DummyAdapter extends FragmentPagerAdapter {

		List<PlaceholderFragment> fragments=new ArrayList<>();

		public DummyAdapter(FragmentManager fm) {
			super(fm);
			for (int i=0;i<3;i++){

				fragments.add(PlaceholderFragment.newInstance(i));
			}


		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at 3; it has to stay equal to the size of fragments and the tab count, or
			// getItem and the tab mirroring go out of range.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Names exist for positions 0 to 4, but with a count of 3 only PAGE 0 to PAGE 2 are
			// ever asked for.
			String title = null;
			switch (position) {
				case 0:
					title = "PAGE 0";
					break;
				case 1:
					title = "PAGE 1";
					break;
				case 2:
					title = "PAGE 2";
					break;
				case 3:
					title = "PAGE 3";
					break;
				case 4:
					title = "PAGE 4";
					break;
			}
			return title;
		}
	}


	/**
	 * One class for all three pages, chosen by the section number: 0 is the player, 1 the program
	 * text, 2 the audio list. Inflated views are kept in static fields and reused by later
	 * instances until the program changes.
	 */
	@SuppressLint("NewApi")
	public static class PlaceholderFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";
		public PlaceholderFragment() {
		}

		/**
		 * The number goes into the arguments Bundle, which the framework keeps when it recreates
		 * the fragment, and onCreateView reads it back from there.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		private ImageButton fenxiang;
		private TextView timeView,durationView;
		public ImageButton btnPlayStart;
		private ImageButton btnPlayNext,btnPlayPrevious,btntime;
		private SeekBar mediaProgress;
		private MGLTextView category,price;
		public MGLTextView user;
		private Button bt_share;
		private TextView  text_time;
		private Timer timer;
		MGCheckBox box1;
		MGCheckBox box2;
		MGCheckBox box3;
		MGCheckBox box4;
		MGCheckBox box5;
		MGCheckBox box6;
		String [] array = {"","Android 2","Android 3","Android 4",
				"Android 5","Android 6","Android 7","Android 8",
				"Android 9","Android 10","Android 11","Android 12",
				"Android 13","Android 14","Android 15","Android 16"};
		private int currentPosition = 0;
		private MGLTextView text_shang;
		
		/**
		 * Static, and holds the current audio title; showShare reads its text as the body of the
		 * share.
		 */
		public static MGLTextView text_xia;
		/**
		 * Page view returned by onCreateView; each case points it at its cached view.
		 */
		public static View rootView = null;
		public static View rootView1 = null;
		public static View rootView2 = null;
		public static View rootView3 = null;
		private static int start1 = 0;
		/**
		 * Message 1 shows the play icon and 2 the pause icon. The null checks cover messages that
		 * arrive before page 0 has created the button.
		 */
		public PlayHandler   playhandler=new PlayHandler();
		public FragmentUiHandler  handler1 = new FragmentUiHandler();
		/**
		 * Message 1 opens the share sheet; message 5 follows the fragment's own isMyBuyPosts
		 * reply.
		 */
		public class FragmentUiHandler extends Handler {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						showShare();
						break;

					case 5:
						// In this handler a buy value other than "1" opens the WeixinPlay payment
						// screen, and "1" shows the fixed toast.
						if(!buy.equals("1"))
						{

							Intent xindex=new Intent(getActivity(),WeixinPlay.class);
							Bundle bundle=new Bundle();
							bundle.putString("postId", ""+Constants.POST.getId());
							bundle.putString("userId","1");
							bundle.putString("flag","1");
							bundle.putString("payPrice",""+Constants.POST.getPrice());
							bundle.putString("title",Constants.POST.getPostTitle());
							xindex.putExtras(bundle);
							// NEW_TASK is added to the intent before it is started from the
							// fragment.
							xindex.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(xindex);
						}
						else
						{
							Constants.ToastShow("\u1832\u1824\u1830  \u1820\u182d\u1824\u182f\u182d\u180e\u1820\u202f\u1836\u1822 \u1830\u1824\u1828\u1824\u1830\u1834\u1824  \u182a\u1824\u182f\u1824\u1828\u180e\u1820");
						}
						break;
					default:
						break;
				}
			}
		}
		public class PlayHandler extends Handler{
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						if(btnPlayStart!=null) {
							btnPlayStart.setImageResource(R.drawable.play_start);
						}
						break;
					case 2:
						if(btnPlayStart!=null)
							btnPlayStart.setImageResource(R.drawable.player_pause);
						break;

					default:
						break;
				}
			}
		}
		/**
		 * Created once on first use and reused; showPopMenu only swaps in the current popView.
		 */
		PopupWindow mpopupWindow;
		View popView;
		

			    
		/**
		 * popView is inflated in onCreateView case 0, so this works only after the player page has
		 * been built. It fades the content in and shows it full screen, anchored to btnPlayStart.
		 */
		final void showPopMenu() 
	    {  
	    	// A no-op listener makes popView clickable, so taps on its background are handled by
	    	// the view itself.
	    	popView.setOnClickListener(new OnClickListener() {  
		            @Override
		            public void onClick(View v) {
		            }

					 
		        });
			
			popView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
	                 R.anim.fade_in));  
	        if (mpopupWindow == null) {  

	            mpopupWindow = new PopupWindow(getActivity());  

	            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  

	            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
	            //点击外面关闭pop  
	            mpopupWindow.setFocusable(true);  

	            mpopupWindow.setOutsideTouchable(true);  

	              


	        }
	        mpopupWindow.setContentView(popView);  
	        mpopupWindow.showAtLocation(btnPlayStart, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
	        mpopupWindow.update();
	    } 
		/**
		 * minutes is one of the box tags "10" to "90". It starts the PlayerService timer with that
		 * number, unchecks the other boxes and checks the tapped one. The != test compares
		 * references, and minutes is the tapped box's own tag object, so only that box skips the
		 * uncheck; tapping the 30 box runs StartTime(30) and leaves box3 checked.
		 */
		public void settime(String minutes) {
			PlayerService.StartTime(Integer.valueOf(minutes));
		
			
			if(minutes!=box1.getTag())
			{
				box1.setmIsCheck(false);
			}
			if(minutes!=box2.getTag())
			{
				box2.setmIsCheck(false);
			}
			if(minutes!=box3.getTag())
			{
				box3.setmIsCheck(false);
			}
			if(minutes!=box4.getTag())
			{
				box4.setmIsCheck(false);
			}
			if(minutes!=box5.getTag())
			{
				box5.setmIsCheck(false);
			}
			if(minutes!=box6.getTag())
			{
				box6.setmIsCheck(false);
			}
			((MGCheckBox) popView.findViewWithTag(minutes)).setmIsCheck(true);
		}
		
		/**
		 * Runs after a checkbox tap. If no box is checked, time_play is reset to 0, and MGLHandler
		 * then clears the countdown text on its next tick.
		 */
		public void chektime() {
			boolean anyChecked =false;
			if(box1.ismIsCheck())
				anyChecked=true;
			if(box2.ismIsCheck())
				anyChecked=true;
			if(box3.ismIsCheck())
				anyChecked=true;
			if(box4.ismIsCheck())
				anyChecked=true;
			if(box5.ismIsCheck())
				anyChecked=true;
			if(box6.ismIsCheck())
				anyChecked=true;
			if(anyChecked==false)
			{
				PlayerService.time_play=0;
			}
				
		}
		/**
		 * Set in showShare from PlayerService.url right after PlayerService.initurl runs.
		 */
		String shareUrl="";
		/**
		 * Reports a finished share of the audio at PlayerService's current index, so audiolist
		 * must hold that index. The reply body is read and ignored, and failures are dropped.
		 */
		public void sharePage()
		{
			int id =PlayerService.audiolist.get(PlayerService.getIndex()).getId();
			String user_id = Constants.getShared("userId",Constants.MAIN1);
		          OkHttpClient okHttpClient = new OkHttpClient();
		          FormBody formBody = new FormBody.Builder()
		                .add("dataType", "0")
		                .add("dataId", ""+id)
		                .add("type", "1")
		                .add("userId", ""+user_id)
		                .build();
		          String url = "http://www.radio.example/api/share/sharePage?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
		          Request request = new Request.Builder().url(url).post(formBody).build();
		          okHttpClient.newCall(request).enqueue(new Callback() {
		              @Override
		              public void onFailure(Call call, IOException e) {
		              }
		              
		              void initdata(String result)
		              {
		            	  
		                  
		              }
		              @Override 
		              public void onResponse(Call call, Response response)   throws IOException {
		                 	initdata(response.body().string());
		              }
		          });
		}
		
		/**
		 * Builds a silent OnekeyShare with SSO disabled. The image comes from the post URL, the
		 * title from the post subtitle passed through MongolCode.seldelinToUnicode, and the text
		 * from the current audio title. Title link and link are both the share URL. A completed
		 * share calls sharePage; any exception is printed and logged.
		 */
		public void showShare() {
			 try { 
				MongolCode converter = MongolCode.INSTANCE;
				 OnekeyShare oks = new OnekeyShare();
				 oks.disableSSOWhenAuthorize();

					oks.setSilent(true);
					// initurl must run before PlayerService.url is read, because the share link is
					// taken from that field.
					PlayerService.initurl();
					shareUrl=PlayerService.url;

					oks.setImageUrl("" + post.getUrl());
					oks.setTitle(converter.seldelinToUnicode(post.getSubTitle()));
					oks.setTitleUrl(shareUrl);
					
					String subtitle= converter.seldelinToUnicode(text_xia.getText().toString());//小标题
					oks.setText(subtitle);
					oks.setUrl(shareUrl);
					oks.setComment("");

				oks.setCallback(new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
						sharePage();
					}

					@Override
					public void onError(Platform platform, int i, Throwable throwable) {

					}

					@Override
					public void onCancel(Platform platform, int i) {

					}
				});
				 // Shown with Constants.MAIN1 as the context, not this fragment's activity.
				 oks.show(Constants.MAIN1);
				
			 } catch (Exception e) {
				 e.printStackTrace();  
				 DLLog.i("MGLPayermain showShare", e.toString());  
			 } 
		} 
		/**
		 * Fragment copy of the purchase check. It stores the result in buy, notifies handler1 with
		 * 5, and drops network failures.
		 */
		public void isMyBuyPosts()  {
			String user_id = Constants.getShared("userId",Constants.PLAYER);
	          OkHttpClient okHttpClient = new OkHttpClient();
	          FormBody formBody = new FormBody.Builder()
	                .add("postsId", ""+Constants.POST.getId())
	                .add("userId", ""+user_id)
	                .build();
	          String url = "http://www.radio.example/api/order/isMyBuyPosts?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
	          Request request = new Request.Builder().url(url).post(formBody).build();
	          
	          okHttpClient.newCall(request).enqueue(new Callback() {
	              @Override
	              public void onFailure(Call call, IOException e) {
	              }
	              
	              void initdata(String result)
	              {
	              	try {
	              		
	                  JSONObject  jsonobject =JSON.parseObject(result);  //最外层
	                  String code = jsonobject.get("code").toString();
	                  if(code.equals("1"))
	                  {
	                	  buy="1";
	                  }
	                  else
	                  {
	                	  buy="0";
	                  }
	              	 }
	              	 catch(Exception e) {
	              		 e.printStackTrace();  
	              	 }
	                  
	              }
	              @Override 
	              public void onResponse(Call call, Response response)   throws IOException {
	              	String result = response.body().string();
	              	initdata(result);
	              	handler1.sendEmptyMessage(5);
	              }
	          });
		}
		/**
		 * "1" or "0" from the last purchase reply; null until the first reply arrives.
		 */
		String buy;
		/**
		 * Called every second by MGLHandler. play_state 1 shows the pause icon and sets tag "1";
		 * anything else shows play with tag "0". The play button's click handler reads this tag to
		 * choose between pause and start.
		 */
		public void setPlayState() {
			if(btnPlayStart !=null) {
				if (PlayerService.play_state == 1) {
					btnPlayStart.setImageResource(R.drawable.player_pause);
					btnPlayStart.setTag("1");
				} else {
					btnPlayStart.setImageResource(R.drawable.play_start);
					btnPlayStart.setTag("0");
				}
			}
		}
		/**
		 * Stops the one-second timer, which would otherwise keep posting refresh messages after
		 * the view is gone.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (timer != null) timer.cancel();
		}
		@Override 
		public View onCreateView(LayoutInflater inflater,  ViewGroup container,Bundle savedInstanceState) {
			 // Overwritten by each page as it is created, so it holds whichever page instance ran
			 // onCreateView last.
			 Constants.playfragment = this;
			 // If the stored "post_id" differs from the current one, every cached page view is
			 // dropped so each page is rebuilt with the new program's data.
			 final String g_post_id1 = Constants.getShared("post_id",getActivity());
			 if(!String.valueOf(post_id).equals(g_post_id1)) {
					rootView1 =null;
					rootView2 =null;
					rootView3 =null;
			}
			 switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
				case 0:
				 
				// A cached view is reused, but the popup, the labels, the listeners and the timer
				// below are bound again on every call.
				if(rootView1 == null) {
					rootView1 = inflater.inflate(R.layout.mgl_palyer_list_item_1,container, false);
				}
				
					RelativeLayout top=(RelativeLayout)rootView1.findViewById(R.id.top) ;
					
					// The timer popup is inflated again on each call with the application context,
					// and the six boxes are looked up in it.
					popView = View.inflate(getActivity().getApplicationContext(), R.layout.timing_popup, null);
					box1 =(MGCheckBox)popView.findViewById(R.id.mGCheckBox1) ;
					// The box's tag is its minute value. Its button and checkbox are both tagged
					// with the box, so every listener gets the minutes through
					// view.getTag().getTag().
					box1.setTag("10");
					// The label is the minute count followed by a fixed label string.
					box1.mButton.setText("10   "+"\u182e\u1822\u1828\u1826\u180b\u1832");
					box1.mCheckBox.setTag(box1);
					box1.mButton.setTag(box1);
					box1.mButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
						}
					});
					// The checkbox path also runs chektime, so that it can clear time_play when no
					// box is left checked.
					box1.mCheckBox.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
							chektime();
							
						}
					});  
					
					box2 =(MGCheckBox)popView.findViewById(R.id.mGCheckBox2) ;
					box2.setTag("20");
					box2.mButton.setText("20   "+"\u182e\u1822\u1828\u1826\u180b\u1832");
					box2.mCheckBox.setTag(box2);
					box2.mButton.setTag(box2);
					box2.mButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
						}
					});
					box2.mCheckBox.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
							chektime();
							
						}
					});  
					
					
					box3 =(MGCheckBox)popView.findViewById(R.id.mGCheckBox3) ;
					box3.setTag("30");
					box3.mButton.setText("30   "+"\u182e\u1822\u1828\u1826\u180b\u1832");
					box3.mCheckBox.setTag(box3);
					box3.mButton.setTag(box3);
					box3.mButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
						}
					});
					box3.mCheckBox.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
							chektime();
							
						}
					});  
					
					
					box4 =(MGCheckBox)popView.findViewById(R.id.mGCheckBox4) ;
					box4.setTag("40");
					box4.mButton.setText("40   "+"\u182e\u1822\u1828\u1826\u180b\u1832");
					box4.mCheckBox.setTag(box4);
					box4.mButton.setTag(box4);
					box4.mButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
						}
					});
					box4.mCheckBox.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
							chektime();
							
						}
					});  
					
					
					box5 =(MGCheckBox)popView.findViewById(R.id.mGCheckBox5) ;
					box5.setTag("60");
					box5.mButton.setText("60   "+"\u182e\u1822\u1828\u1826\u180b\u1832");
					box5.mCheckBox.setTag(box5);
					box5.mButton.setTag(box5);
					box5.mButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
						}
					});
					box5.mCheckBox.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
							chektime();
							
						}
					});  
					
					
					box6 =(MGCheckBox)popView.findViewById(R.id.mGCheckBox6) ;
					box6.setTag("90");
					box6.mButton.setText("90  "+"\u182e\u1822\u1828\u1826\u180b\u1832");
					box6.mCheckBox.setTag(box6);
					box6.mButton.setTag(box6);
					box6.mButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
						}
					});
					box6.mCheckBox.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View view) {
							settime((String) ((MGCheckBox) view.getTag()).getTag());
							chektime();
							
						}
					});  
				// The top area is given half the default display height.
				ViewGroup.LayoutParams params = top.getLayoutParams();  
				params.height=getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight()/2;
				top.setLayoutParams(params);
				LinearLayout player_footer=(LinearLayout)rootView1.findViewById(R.id.player_footer) ;
				// Raised above its siblings so the control bar draws over the banner.
				player_footer.bringToFront();
				List<View> views = new ArrayList<View>();
				Banner remmo =(Banner)rootView1.findViewById(R.id.remmo);
				ImageViewEx iv = new ImageViewEx(getActivity());
				// The banner starts with the program image, then one view per ad in adlist order;
				// two ads give three views.
				iv.setImg(""+post.getUrl());
				views.add(iv);
				for(int k=0;k<adlist.size();k++)
				{
					AdModel  ad=adlist.get(k);
					
					final ImageViewEx iv1 = new ImageViewEx(getActivity());
					iv1.setImg(ad.getPic());
					views.add(iv1);
				}
				remmo.setViewPagerViews(views);
				// Handler for the one-second refresh. The message sent at once updates the
				// controls right away instead of waiting for the first timer tick.
				MGLHandler mHandler=new MGLHandler(); 
				mHandler.sendEmptyMessage(1); 
				
				// A missing view or a null post here stops the remaining bindings, but the
				// play-state code after the catch still runs.
				try {
					user=(MGLTextView)rootView1.findViewById(R.id.user);
					user.mMultiline =true;
					user.setText(post.getPostSource());
					text_xia=(MGLTextView)rootView1.findViewById(R.id.text_xia);
					text_shang=(MGLTextView)rootView1.findViewById(R.id.text_shang);
					text_shang.mBackColor=Color.parseColor("#44494d");
					text_shang.isBackAlpha=true;
					text_shang.mMultiline =true;
					text_time = (TextView) rootView1.findViewById(R.id.text_time);
					text_time.setText("");
					
					
					// Hands the countdown text view to PlayerService.
					PlayerService.timeshow =text_time;
					text_xia.mMultiline =true;
					text_shang.setText(post.getPostTitle());

					category=(MGLTextView)rootView1.findViewById(R.id.category);
					category.setText(""+post.getAudioCount());
					category.mMultiline =true;
					
					price=(MGLTextView)rootView1.findViewById(R.id.price);
					final MGLTextView price1=(MGLTextView)rootView1.findViewById(R.id.price1);
					final MGLTextView price2=(MGLTextView)rootView1.findViewById(R.id.price2);
					// Post type 3 shows "VIP", type 2 shows the price, and any other type hides
					// the three price views.
					if(post.getPostType() == 3)
					{
						
						price.setText("VIP");
						
					}
					else if(post.getPostType() == 2)
					{
						price.setText(""+post.getPrice());
					}
					else
					{
						price1.setVisibility(View.GONE);
						price.setVisibility(View.GONE);
						price2.setVisibility(View.GONE);
					
					}
					
					fenxiang = (ImageButton)rootView1.findViewById(R.id.fenxiang);
					
					btnPlayStart = (ImageButton)rootView1.findViewById(R.id.btn_play_start);
					btnPlayNext = (ImageButton)rootView1.findViewById(R.id.btn_play_next);
					btnPlayPrevious = (ImageButton)rootView1.findViewById(R.id.btn_play_previous);
					btntime = (ImageButton)rootView1.findViewById(R.id.btn_play_time);
					timeView = (TextView)rootView1.findViewById(R.id.time);
					durationView = (TextView)rootView1.findViewById(R.id.duration);
					mediaProgress = (SeekBar)rootView1.findViewById(R.id.media_progress);
					mediaProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
					// Both member areas forward their taps to price2 via performClick.
					rootView1.findViewById(R.id.category_member).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									price2.performClick();
								}
							});
					rootView1.findViewById(R.id.category_member1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									price2.performClick();
								}
							});
					rootView1.findViewById(R.id.imageView13).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									showPopMenu();
								}
							});

					fenxiang.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							
							showShare();
						}
					});
					
					btnPlayStart.setOnClickListener(new OnClickListener() { 
						public void onClick(View v) {
							// With no audio loaded, the tap does nothing. Tag "1" (playing)
							// broadcasts pause; otherwise start is broadcast only when
							// Constants.name and url are set, and in the other case a
							// "audio.control.note" broadcast is sent and the activity finishes.
							if(PlayerService.audiolist.size()<=0)
								return;
							String play=(String)v.getTag();
							if(play.equals("1"))
							{
								Intent intent = new Intent("audio.control");
								intent.putExtra("control",PlayerService.AUDIO_PAUSE);
								getActivity().sendBroadcast(intent);
							}
							else {
								if(Constants.name !="" && Constants.url !="")
								{
								Intent intent = new Intent("audio.control");
								intent.putExtra("control",PlayerService.AUDIO_START);
								getActivity().sendBroadcast(intent);
								}
								else
								{
									DLLog.i("pay", "null");
									Intent intent = new Intent("audio.control.note");
									getActivity().sendBroadcast(intent);
									getActivity().finish();
								}
							}
						}
					});
					
					btnPlayNext.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent("audio.control");
							intent.putExtra("control",PlayerService.AUDIO_NEXT);
							getActivity().sendBroadcast(intent);
						}
					});
					
					// setOnClickListener replaces the share listener set above with one that does
					// the same thing.
					fenxiang.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							showShare();
						}
					});
					
					btnPlayPrevious.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent("audio.control");
							intent.putExtra("control",PlayerService.AUDIO_PREVIOUS);
							getActivity().sendBroadcast(intent);
						}
					});
					btntime.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showPopMenu();
						}
					});
					// Cancels the previous timer first, so repeated onCreateView calls do not
					// stack several once-a-second tasks.
					if (timer != null) timer.cancel();
					timer = new Timer();
					
					// TimerTask runs on the Timer's own thread, so it only posts message 1 and
					// leaves the view updates to mHandler.
					TimerTask task = new TimerTask() {  
					    @Override  
					    public void run() {
					        Message message = new Message();
					        message.what = 1;
					        mHandler.sendMessage(message);
					    }
					};
					// First run immediately, then every 1000 ms.
					timer.schedule(task, 0, 1000);
					
		            // The pay button is hidden only for post type 1.
		            MGLButton category_pay =(MGLButton)rootView1.findViewById(R.id.category_pay) ;
		            if(post.getPostType() == 1)
		            {
		            	category_pay.setVisibility(View.GONE);
		            }
		            else
		            {
		            	category_pay.setVisibility(View.VISIBLE);
		            }
		            
		            category_pay.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							// Only post types 2 and 3 trigger a purchase check; the reply then
							// goes to handler1 as message 5.
							if(Constants.POST.getPostType()==3 ||Constants.POST.getPostType()==2)
							{
							isMyBuyPosts();
							}
							else
								return;
						}
					});
		 
				} catch (Exception e) {
					e.printStackTrace();  
				}
				
				
				
				
				
				// Button icon and tag follow the actual MediaPlayer state when the view is
				// created; play records it for the restore branch below.
				boolean play = false;
				if(PlayerService.mMediaPlayer!=null && PlayerService.mMediaPlayer.isPlaying())
				{
					btnPlayStart.setImageResource(R.drawable.player_pause);
					play=true;
					btnPlayStart.setTag("1");
				}
				else
				{
					btnPlayStart.setImageResource(R.drawable.play_start);
					btnPlayStart.setTag("0");
				}
			
				
				 
				// Program switch: the saved position is reset to 0 and the index to 0, and the new
				// id is stored. If audio is playing, it seeks to 0, marks play_state 1 and
				// restarts PlayerService with index 0.
				final String g_post_id = Constants.getShared("post_id",getActivity());
				if(!String.valueOf(post_id).equals(g_post_id))  // 切换节目
				{
					Constants.setShared("CurrentPosition", "0", getActivity());
				    PlayerService.setIndex(0);
				    Constants.setShared("post_id", ""+post_id, getActivity());
				    PlayerService.post_id = post_id;
					if (PlayerService.mMediaPlayer != null &&PlayerService.mMediaPlayer.isPlaying()) 
					{
						PlayerService.mMediaPlayer.seekTo(0);
						mediaProgress.setProgress(0);
						btnPlayStart.setImageResource(R.drawable.player_pause);
						PlayerService.play_state=1;
						PlayerService.post_id =post_id;
						btnPlayStart.setTag("1");
						Intent intent = new Intent();
						intent.putExtra("index", PlayerService.getIndex());
						intent.setClass(getActivity(),PlayerService.class);
						getActivity().startService(intent);
					}
				}
				else if(!play)
				{
					String audio_index = Constants.getShared("audio_index", getActivity());
						
						int n_audio_index = 0;
						if(audio_index !=null && audio_index!="")
							n_audio_index = Integer.parseInt(audio_index);
					   String CurrentPosition = Constants.getShared("CurrentPosition", getActivity());
					   int nCurrentPosition = 0;
					   
					   if(CurrentPosition !=null && CurrentPosition!="")
						   nCurrentPosition = Integer.parseInt(CurrentPosition);
					   
					    if(PlayerService.getIndex() == n_audio_index && PlayerService.mMediaPlayer != null)
				    	{
					    	PlayerService.mMediaPlayer.seekTo(nCurrentPosition);
					    	int position = PlayerService.mMediaPlayer.getCurrentPosition();
							int duration = PlayerService.mMediaPlayer.getDuration();
							
							if(duration > 0){
								//计算进度
								
								long pos = mediaProgress.getMax() * position / duration;
								mediaProgress.setProgress((int) pos);
							}
							timeView.setText(""+Constants.formatTime(position));
							durationView.setText(""+Constants.formatTime(duration));
				    	}
					    
				}
				 // Shows the current audio title when the list is not empty; the later lines run
				 // in either case.
				 if(PlayerService.audiolist.size()>0)
				   text_xia.setText(""+PlayerService.audiolist.get(PlayerService.getIndex()).getTitle());
				   rootView = rootView1;
				 break;
				 
				case 1:
					// The program text is set only when this view is first inflated; reuse keeps
					// the text already set.
					if(rootView2 == null) 
					{
						rootView2 = inflater.inflate(R.layout.mgl_palyer_list_item_2, container, false);
						
						MGTextView  content = (MGTextView)rootView2.findViewById(R.id.content);
			    		content.setText(post.getPostContent());
					}
						rootView = rootView2;
					
					break;
				case 2:
					
					if(rootView3 == null) 
					{
						rootView3 = inflater.inflate(R.layout.mgl_palyer_list_item_3, container, false);
						HorizontalListView contentlist =(HorizontalListView)rootView3.findViewById(R.id.content_list);
						// The adapter is kept in PlayerService.postadap and built on the shared
						// audiolist.
						PlayerService.postadap = new PostAudioAdapter(getActivity(),PlayerService.audiolist, R.layout.mgl_category_sub_content_item);
						contentlist.setAdapter(PlayerService.postadap);
					}
						rootView = rootView3;
					
					
					break;
	
				
				default:
					break;
			}
			
			return rootView;
		}
		
		/**
		 * On each tick it syncs the play button and shows or clears the countdown. While audio
		 * plays it also updates both times, saves CurrentPosition through Constants.MAIN1 (the
		 * value the restore branch reads back), and moves the seek bar.
		 */
		class MGLHandler extends Handler{
			public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		        case 1:
		        	
		        	setPlayState();
		        	if(PlayerService.time_play==1)
		        	{
		        		Log.e("", PlayerService.timeval);
		        		text_time.setText(PlayerService.timeval);
		        	}
		        	else
		        	{
		        		text_time.setText(""); 
		        	}
		        	if(PlayerService.mMediaPlayer!=null && PlayerService.mMediaPlayer.isPlaying())
					{
		        		int currentPos = PlayerService.mMediaPlayer.getCurrentPosition();
		        		int totalDuration = PlayerService.mMediaPlayer.getDuration();
		        		 timeView.setText(""+Constants.formatTime(currentPos));
		        		 Constants.setShared("CurrentPosition", ""+currentPos,Constants.MAIN1);
		        		 durationView.setText(""+Constants.formatTime(totalDuration));
		        		int position = PlayerService.mMediaPlayer.getCurrentPosition();
						int duration = PlayerService.mMediaPlayer.getDuration();
		        		
						if(duration > 0){
							//计算进度
							
							long pos = mediaProgress.getMax() * position / duration;
							mediaProgress.setProgress((int) pos);
						}
						
					}
		
					
					break;
		        default:
		            break;
		        }
			}
		};
		
		/**
		 * Turns bar progress into milliseconds on every change but seeks only when the touch is
		 * released. fromUser is not checked, so MGLHandler's own setProgress calls also update the
		 * stored value. For example, duration 200000 and progress 50 of 100 give 100000 ms.
		 */
		class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
			 int progress;	
			 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 if(PlayerService.mMediaPlayer != null)
					this.progress = PlayerService.mMediaPlayer.getDuration() * progress / seekBar.getMax();
			 }

			 @Override
			 public void onStartTrackingTouch(SeekBar seekBar) {

			 }

			 @Override
			 public void onStopTrackingTouch(SeekBar seekBar) {
				 if(PlayerService.mMediaPlayer != null)
				    PlayerService.mMediaPlayer.seekTo(progress);
				
			 }
		}
	}
	
}
