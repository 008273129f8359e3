/*
 * Runs the "me" tab: it shows the signed-in user's name, avatar and VIP state from values read
 * through Constants.getShared, and sends taps to the login, VIP, order, favorite and about
 * screens. onCreateView inflates the layout once and starts isVip. That asynchronous request sets
 * the vip field on an OkHttp thread, then posts message 2 to UiHandler, which refreshes the name
 * label and the logout button. A Timer polls the stored avatar every second until it can be set;
 * init and onHiddenChanged also cancel that timer when they set the avatar. outlogin clears the
 * stored user fields and resets the view.
 */
package com.bramevo.ubadisfm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.FavoriteList;
import com.bramevo.ubadisfm.Login_telActivity;
import com.bramevo.ubadisfm.MGLLayout.MGLButton;
import com.bramevo.ubadisfm.MainActivity;
import com.bramevo.ubadisfm.MeAboutActivity;
import com.bramevo.ubadisfm.MeVipActivity1;
import com.bramevo.ubadisfm.OrderList;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;
import com.bramevo.ubadisfm.view.ImageViewPlus;
import com.bramevo.ubadisfm.view.MGTextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("LintError")
public class FragmentMe extends Fragment {
	
	MGTextView  mGTextView1;
	private View view;
	MainActivity activity = (MainActivity)getActivity();
	/**
	 * Created when the fragment is constructed, so it delivers messages on that thread's looper;
	 * isVip's callback uses it to leave the network thread before touching views.
	 */
	public UiHandler handler = new UiHandler();
	FragmentActivity fragmentActivity;
	/**
	 * Written by the isVip callback and by is22Vip, and read by UiHandler and the VIP row
	 * listener; it stays false until a response with code "1" arrives.
	 */
	boolean vip;
	String user_id;
	/**
	 * Replaced on every StartTime call; the task, init, onHiddenChanged and onDestroy all call
	 * cancel on it.
	 */
	TimerTask task;
	MGLButton out;
	private ImageViewPlus img_user;
	private LinearLayout favorite,bt,about,downlist,me_order;
	private TextView textView;
	Timer timer;  
	
	/**
	 * Only message 2 is handled; any other what value falls through and changes nothing.
	 */
	public class UiHandler extends Handler {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            
            switch (msg.what) {  
                   case 2:
                	   String username="";
                	   // Re-reads userId from storage rather than the field, so a logout after the
                	   // request was sent hides the logout button when the reply lands.
                	   String user_id = Constants.getShared("userId", Constants.MAIN1);
                		if(null!=user_id && user_id!=""){
                			out.setVisibility(View.VISIBLE);
	                	   username = Constants.getShared("username", Constants.MAIN1);      		   
                		}else{
                			out.setVisibility(View.GONE);
                		}
	                	// The toast is shown again every time message 2 arrives while vip is true.
	                	if(vip == true){
	                		Constants.ToastShow("\u1832\u1820 \u1828\u1822\u182d\u1821\u1828\u1832\u1821 \u182d\u1821\u1830\u1822\u182d\u1826\u1828 \u182a\u1823\u182f\u182a\u1820");
	                		mGTextView1.setText(username+"  (VIP)");
	                	}else{
	                		mGTextView1.setText(username);
	                	}
                	    break;
            }
        }  
    };
   
    /**
     * Posts the user id as form field userId; because of the +"" concatenation, a null id is sent
     * as the text "null".
     */
    public void isVip(){    
	    OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("userId", user_id+"")
                .build();        
        String url = "http://www.radio-app.example/api/vip/isVip?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request = new Request.Builder()
                .url(url).post(formBody)
                .build();
        Call mcall=okHttpClient.newCall(request);
        // enqueue returns at once; onResponse runs later on an OkHttp thread, not the thread that
        // called isVip.
        mcall.enqueue(new Callback() {        
            @Override
            public void onResponse(Call call, Response response) throws IOException {    
            	String  data = response.body().string();
            	// initdata must run before the message is sent so that UiHandler reads the updated
            	// vip value.
            	initdata(data);             	
                handler.sendEmptyMessage(2);  
            }
            
            // Code "1" sets vip true and any other code sets it false; a parse error or a missing
            // code throws, is caught, and leaves vip unchanged.
            void initdata(String data){
		        try{
				JSONObject  json1 = JSONObject.parseObject(data);   
				if(json1.get("code").toString().equals("1")){
					vip = true;
				}else{
					vip = false;
				}		        
		         }catch (Exception e) {
		             e.printStackTrace();
		        }
			}
            
            // On failure no message 2 is sent, so the label keeps whatever text it already had.
            @Override
            public void onFailure(Call arg0, IOException arg1) {         
               
            }    
        });
    }
    
	public void StartTime(){  
		try{
		// Cancelling the old timer first keeps only one polling task alive when StartTime is
		// called again.
		if(timer!=null)timer.cancel();
        timer = new Timer();   
	    task = new TimerTask() {
        public void run() {
              String username="";
              username = Constants.getShared("username", Constants.MAIN1).toString();
              if(username!=""){
        	    String avatarUrl = Constants.getShared("img", Constants.MAIN1);
        	    if(avatarUrl != ""){
        		    img_user.setImg(avatarUrl);
        		    // Cancelling from inside the task stops later runs once the avatar is set; the
        		    // current run still completes.
        		    timer.cancel();        	
        	    }
              }
            }
        };
        // The first run is immediate, then the task repeats every 1000 ms on the Timer's own
        // background thread.
        timer.schedule(task, 0, 1000);
		}catch(Exception ex){
			  DLLog.i("FragmentMe StartTime",ex.toString());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling thread so it does not keep reading storage after the fragment is gone.
		if(timer!=null)timer.cancel();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the tab is shown again, the avatar is re-applied from storage; any exception is
		// only logged.
		if (!hidden){
			try{
				String username="";
				username = Constants.getShared("username", getActivity()).toString();
	            if(username!=""){
	        	    String avatarUrl = Constants.getShared("img", getActivity());
	        	    if(avatarUrl != ""){
	        		    img_user.setImg(avatarUrl);
	        		    timer.cancel();        	
	        	      }
	               }
			}catch(Exception e){
				DLLog.i("FragmentMe onHiddenChanged",e.toString());
			}
	        }
	}
	   
    /**
     * Called last in onCreateView because it uses img_user and timer, which are set up earlier
     * there; with no stored user id the views keep their inflated state.
     */
    public void init(){
    	DLLog.i("FragmentMe init","");
    	String userId=Constants.getShared("userId", getActivity()).toString();
    	if(userId!=""){
    		out.setVisibility(View.VISIBLE);
    		      mGTextView1.setText(Constants.getShared("username", getActivity()).toString());
    		      String avatarUrl = Constants.getShared("img", getActivity());
    		      if(avatarUrl != ""){
    		    	  img_user.setImg(avatarUrl);
    		    	  timer.cancel();       	
    		      }
    	}	
    }
    
    public void outlogin(){
    	Constants.setShared("userId", "", getActivity());
		Constants.setShared("img", "", getActivity());
		Constants.setShared("username", "", getActivity());
		// The stored vip flag becomes "0" while the user id, avatar and name are stored as empty
		// strings.
		Constants.setShared("vip", "0", getActivity());
		mGTextView1.setText("");
		img_user.setImageDrawable(getResources().getDrawable(R.drawable.wode));
		out.setVisibility(View.GONE);
    }
        
	/**
	 * The inflated view is cached, so later calls return it without re-binding views or listeners.
	 * Any exception during setup is logged and the partly wired view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Makes this fragment reachable through Constants.ME by code outside it.
			Constants.ME = this;
			// Captured here before isVip runs, which sends this value.
			user_id = Constants.getShared("userId", Constants.MAIN1);
			if (view == null) {
				view = inflater.inflate(R.layout.frag_me, null);
				favorite = (LinearLayout) view.findViewById(R.id.favorite);
				bt = (LinearLayout) view.findViewById(R.id.vip);
				about = (LinearLayout) view.findViewById(R.id.me_about);
				downlist = (LinearLayout) view.findViewById(R.id.DownloadList);
			    me_order = (LinearLayout) view.findViewById(R.id.me_order);
			    
			    mGTextView1 = (MGTextView) view.findViewById(R.id.mGTextView1);
				mGTextView1.mMultiline=true;
			    out = (MGLButton) view.findViewById(R.id.out);
				// mGTextView1 and out are found before this call because UiHandler uses both when
				// the reply arrives.
				isVip();
				myListener();
				            	    
				img_user =(ImageViewPlus)view.findViewById(R.id.more);  
				String avatarUrl = Constants.getShared("img", getActivity());
		        if(avatarUrl != ""){
		           img_user.setImg(avatarUrl);
		        }
		        StartTime();
		              
		        // With no stored user, a tap opens the phone login screen; otherwise it re-applies
		        // the stored avatar.
		        img_user.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					try{								
	                	String userId = Constants.getShared("userId", Constants.MAIN1).toString();
	                	if(userId==""){
	                		// Overwrites the user_id field that isVip and onCreateView also use.
	                		user_id = Constants.getShared("userId", Constants.MAIN1);
	                    	if(user_id==null || user_id==""){
	                    		Intent intent = new Intent(getActivity(), Login_telActivity.class);
	                    		startActivity(intent);
	                    	}
	                	}else {
	                		String avatarUrl = Constants.getShared("img", Constants.MAIN1);
			        		    if(avatarUrl != ""){
			        		    	img_user.setImg(avatarUrl);
			        		    }
	                		}
	                	}catch (Exception e) {
	                		DLLog.i("FragmentMe img_user.setOnClickListener",e.toString()); 
					        e.printStackTrace();   	            			    	    
	                	}      	                		    			
				    }
	              }); 
				
				out.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DLLog.i("FragmentMe outlogin","1");
						outlogin();
						DLLog.i("FragmentMe outlogin","2");
					}
				});
				
				me_order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Intent intent = new Intent(getActivity(),
								OrderList.class);
				        startActivity(intent);
						}
				});
				
				favorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Intent intent = new Intent(getActivity(),
								FavoriteList.class);
				        startActivity(intent);
						}
				});
				
				downlist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						}
				});
				
				about.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Intent intent = new Intent(getActivity(),
								MeAboutActivity.class);
				        startActivity(intent);
						}
				});
				
				init();
			}
		} catch (Exception ex) {
			DLLog.i("FragmentMe onCreateView",ex.toString());  
		}

		return view;
	}
    
	/**
	 * Synchronous version of the VIP check: it blocks the calling thread in
	 * HttpRequestUtil.sendPost and updates the label directly. It returns vip, or false if any
	 * step throws.
	 */
	public boolean is22Vip(){	
		boolean result = false;
		try{
		String username="";
		String user_id = Constants.getShared("userId", Constants.MAIN1);
		if(null!=user_id && user_id!=""){
			out.setVisibility(View.VISIBLE);
    	   username = Constants.getShared("username", Constants.MAIN1);      		   
		}else{
			out.setVisibility(View.GONE);
		}
		
		// Built as a plain query string, so a null id becomes "userId=null".
		String requestQuery = "userId="+user_id;
		String url = "http://www.radio-app.example/api/vip/isVip";
		String response = HttpRequestUtil.sendPost(url, requestQuery);
		JSONObject  json1 = JSONObject.parseObject(response);
		if(json1.get("code").toString().equals("1")){
			vip = true;
			mGTextView1.setText(username+"  (VIP)");
		}else{
			vip = false;
			mGTextView1.setText(username);
		}
		result = vip;
		 
		}catch(Exception ex){
			DLLog.i("WeixinPlay binddate",ex.toString());  
		}
		return result;
		
	}
	
	/**
	 * Wires the VIP row: a user with no stored id is sent to login and the method returns; a VIP
	 * gets a toast; anyone else opens MeVipActivity1.
	 */
	private void myListener() {
		try{
		bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String data = Constants.getShared("userId", Constants.MAIN1).toString();
		        	if(data == ""){
		        		String user_id = Constants.getShared("userId", Constants.MAIN1);
		        	     if(user_id==null || user_id==""){
		        		       Intent intent = new Intent(getActivity(), Login_telActivity.class);
		        		       startActivity(intent);
		        		       return;
		        	     }
		        	}
					// Reflects the latest isVip reply, so it stays false if no reply has arrived
					// yet.
					if(vip ==true){		
						Constants.ToastShow("\u1832\u1820 \u1828\u1822\u182d\u1821\u1828\u1832\u1821 \u182d\u1821\u1830\u1822\u182d\u1826\u1828 \u182a\u1823\u182f\u182a\u1820");
					}else{
						Intent intent = new Intent(getActivity(), MeVipActivity1.class);
						startActivity(intent);
					}
				}
			});
		}catch(Exception ex){
			DLLog.i("FragmentMe myListener",ex.toString()); 
		}
	}
	
}
