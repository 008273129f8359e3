/*
 * Hosts the app's tabbed main screen. clickMenu routes each tab or button press to a login check,
 * a player launch, or one fragment transaction that restyles icons, hides every created fragment
 * and shows or lazily adds the chosen one. In the background it asks the server whether the stored
 * user is VIP, checks for an app update through UpdateManager, and runs AMap network location,
 * reporting at most one fix per two hours as login info. AmapHandler messages with what 1 restart
 * location, and stopAmap runs before each start and on destroy so only one listener stays
 * registered.
 */
package com.bramevo.ubadisfm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.fragment.CategoryFragment;
import com.bramevo.ubadisfm.fragment.FragmentBoutique;
import com.bramevo.ubadisfm.fragment.FragmentHome;
import com.bramevo.ubadisfm.fragment.FragmentHot;
import com.bramevo.ubadisfm.fragment.FragmentMe;
import com.bramevo.ubadisfm.fragment.FragmentSearch;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.DialogHelper;
import com.bramevo.ubadisfm.utils.UpdateManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.sql.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 主界面
 * 下面四个按钮切换，并定位刷新。
 *
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate and setMenuStyle, and passed to Constants.DEVICEID while a
	 * location fix is handled.
	 */
	FragmentActivity ac;
	private ImageButton m_home_img,m_play_img, m_me_img;
	private View m_main_top;

	private FragmentHome fragment_home;
	private FragmentHot fragment_hot;
	private FragmentBoutique fragment_boutique;
	private CategoryFragment fragment_category;
	private FragmentSearch fragment_search;
	private FragmentMe fragment_me;
	private FragmentManager fManager;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private SearchActivity search;

	private IWXAPI api;
	private ImageButton mRemenImg,mFenleiImg,mJingpinImg,mSouImg;


	//////高德地图定位
	private LocationManagerProxy aMapManager;

	// 国家
	private String national;

	// 经度
    private String longitude;
    // 纬度
    private String latitude;
    // 省份
    private String province;
    // 城市
    private String city;
    // 地区
    private String county;
    //物理地址
    private String address;
    // 设备ID
    private String mac;


    /**
     * Time of the last accepted location fix, seeded in onCreate; onLocationChanged measures the
     * two-hour throttle from it.
     */
    Date date;
    /**
     * Runs only when a userId is stored: posts it to the isVip endpoint and, on a reply, records
     * vip as "1" when the JSON code is "1" and "0" for any other code, then sends what 1 so
     * location restarts. A network failure sends what 0, which AmapHandler ignores.
     */
    public void isVip(){

    	String user_id = Constants.getShared("userId",this);

        if ((user_id != null) && (user_id != "")) {
    		OkHttpClient okHttpClient = new OkHttpClient();
			FormBody formBody = new FormBody.Builder()
					.add("userId", ""+user_id)
			.build();
    		String url = "http://www.fm-service.example/api"+"/vip/isVip?"+"appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
    		Request request = new Request.Builder()
			.url(url)
			.post(formBody)
			.build();

    		okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					handler.sendEmptyMessage(0);
				}

				void initdata(String json) {
					try {
						// A body that is not JSON, or has no code, throws into the catch below, so
						// the stored vip value stays as it was.
						String code = JSON.parseObject(json).get("code").toString();
						DLLog.i("MainActivity isVip", json);

						if (code.equals("1")) {
							Constants.setShared("vip", "1", MainActivity.this);
						} else {
							Constants.setShared("vip", "0", MainActivity.this);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String body = response.body().string();
					initdata(body);
					handler.sendEmptyMessage(1);
				}
			});
    	}
    }

    /**
     * Posts the given form to url without reading the reply's content; success sends what 2, which
     * AmapHandler ignores, and failure does nothing.
     */
    public void addLoginInfo(String url, FormBody formBody) {
    	OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
		.url(url)
		.post(formBody)
		.build();

		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			void initdata(String json) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				initdata(response.body().string());
				handler.sendEmptyMessage(2);
			}
		});
    }

    /**
	 * 高德定位监听
	 */
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			Date now = new Date(System.currentTimeMillis());
			// Whole hours by integer division: a fix 7,140,000 ms after date gives 1 and is
			// dropped, one 7,200,000 ms after gives 2 and is handled. Because onCreate seeds date
			// at launch, no fix is reported during the first two hours.
			if( (now.getTime() - date.getTime())/(3600000) >= 2) {

				// Advancing date first means the next two-hour window starts even when reading or
				// posting the fix below fails.
				date = now;
				Message msg = new Message();
	            msg.what = 1;
	            // The restart is queued on handler instead of being called here, so startAmap runs
	            // later from the handler's queue; together with stopAmap below this tears location
	            // down and registers it again.
	            handler.sendMessageDelayed(msg, 1);
				if (location != null) {
					try {
						Double geoLat = location.getLatitude();
						Double geoLng = location.getLongitude();
						String desc = "";
						Bundle locBundle = location.getExtras();
						if (locBundle != null) {
							locBundle.getString("citycode");
							desc = locBundle.getString("desc");
						}
						longitude = String.valueOf(geoLng);
						latitude = String.valueOf(geoLat);
						province = location.getProvince();
						city = location.getCity();
						county = location.getDistrict();
						national = location.getCountry();

						address = desc;

						mac = Constants.DEVICEID(ac);

						String url = "http://www.fm-service.example/api/"+"/user/addLoginInfo?"+"appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
						// The user id is read through Constants.MAIN1, which onCreate and
						// clickMenu point at this activity.
						String user_id = Constants.getShared("userId",Constants.MAIN1);

						// Address fields that may be null are sent as empty strings; longitude and
						// latitude come from String.valueOf on boxed values and are never null.
						FormBody formBody = new FormBody.Builder()
						.add("userId", ""+user_id)
						.add("longitude", longitude)
						.add("latitude", latitude)
						.add("national", national == null ? "" : national)
						.add("province", province == null ? "" : province)
						.add("city", city == null ? "" : city)
						.add("county", county == null ? "" : county)
						.add("address", address == null ? "" : address)
						.build();

						addLoginInfo(url, formBody);
						// Location is stopped once the report is sent; the restart queued above
						// brings it back.
						stopAmap();
					} catch (Exception e) {
						DLLog.i("MainActivity onLocationChanged", e.toString());
					}
				}
			}
		}
	};

	private UpdateManager updateMan;
    private ProgressDialog updateProgressDialog;
    /**
     * Reacts to UpdateManager events: checkUpdateCompleted offers the download and creates the
     * progress dialog that downloadProgressChanged feeds and downloadCompleted closes.
     */
    UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
    	@Override
		public void downloadProgressChanged(int progress) {
			// Progress that arrives before the dialog exists or after it is dismissed is dropped.
			if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.setProgress(progress);
			}
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			try {
				if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
					updateProgressDialog.dismiss();
				}
				// On success control passes to updateMan.update(); on failure a confirm dialog
				// offers a retry that calls downloadPackage again, with the progress dialog
				// already dismissed.
				if (sucess) {
					updateMan.update();
				} else {
					DialogHelper.Confirm(MainActivity.this, R.string.dialog_error_title, R.string.dialog_downfailed_msg,
							R.string.dialog_downfailed_btnnext,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									updateMan.downloadPackage();
								}
							}, R.string.dialog_downfailed_btnnext, null);
				}
			} catch (Exception e) {
				DLLog.i("MainActivity downloadCompleted", e.toString());
			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
			try {
				if (hasUpdate) {
					// 如果有更新就提示
					DialogHelper.Confirm(MainActivity.this, getText(R.string.dialog_update_title),
						getText(R.string.dialog_update_msg).toString()
							+ updateInfo
							+ getText(R.string.dialog_update_msg2).toString(),
						getText(R.string.dialog_update_btnupdate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A fresh horizontal 0 to 100 dialog is shown before
								// downloadPackage starts, so the first progress callbacks find it
								// showing.
								updateProgressDialog = new ProgressDialog(MainActivity.this);
								updateProgressDialog.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								updateMan.downloadPackage();
							}
						},
						getText(R.string.dialog_update_btnnext), null);
				}
			} catch (Exception e) {
				DLLog.i("MainActivity checkUpdateCompleted", e.toString());
			}
		}
	};

	/**
	 * Built as a field with the no-argument constructor, so it binds to the looper of the thread
	 * constructing the activity; only what 1 has an effect, restarting location.
	 */
	public AmapHandler handler = new AmapHandler();

	/**
	 * 停止高德定位
	 */
	@SuppressWarnings("deprecation")
	private void stopAmap() {
		// After this method aMapManager is null whatever its earlier state, so a second call only
		// repeats the null assignment.
		if (aMapManager != null) {
			aMapManager.removeUpdates(mAMapLocationListener);
			aMapManager.destory();
		}
		aMapManager = null;
	}

	//amaphandler
	public class AmapHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				startAmap();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 启动高德定位
	 */
	@SuppressWarnings("deprecation")
	private void startAmap() {
		// Stopping first keeps a single listener registration when startAmap is reached again from
		// AmapHandler while updates are still active.
		stopAmap();
		aMapManager = LocationManagerProxy.getInstance(this);
		// 网络定位，间隔一小时，距离间隔1米
		aMapManager.requestLocationUpdates(
				"lbs", 1 * 60 * 60 * 1000, 1.0f,
				mAMapLocationListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try {
			// ac and the Constants activity fields are set before any tab is clicked, since the
			// location and tab code read them.
			ac = this;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);
			Constants.MAIN1 =this;
			Constants.MAIN =this;
			initViews();

			// date has to exist before startAmap, because the listener subtracts it; this also
			// opens the first two-hour window.
			date = new Date(System.currentTimeMillis());
			//启动定位
	        startAmap();

	        //app update
	        updateMan = new UpdateManager(this, appUpdateCb);
	        updateMan.checkUpdate();

	        //检查是否是vip账号
			isVip();

			//是否跳到精品页
			Bundle bundle =getIntent().getExtras();
			// Extras holding key "jingpin" open the boutique tab, which still needs a stored
			// userId; other extras, or none, open home.
			if(bundle!=null){
				if(bundle.containsKey("key")){
					String key=bundle.getString("key");
					if(key!=null&&key.equals("jingpin")){
						clickMenu(findViewById(R.id.id_tab_jingpin));
					}else{
						clickMenu(findViewById(R.id.imgb_botton_home));
					}
				}else{
					clickMenu(findViewById(R.id.imgb_botton_home));
				}

			}else{
				clickMenu(findViewById(R.id.imgb_botton_home));
			}
		} catch (Exception e) {
			DLLog.i("MainActivity onCreate", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location manager so its listener does not outlive the activity.
		stopAmap();
	}

	private void initViews(){
		try {
			fManager = getSupportFragmentManager();
			m_main_top=findViewById(R.id.main_top);

			m_home_img=(ImageButton) findViewById(R.id.imgb_botton_home);
			m_play_img=(ImageButton) findViewById(R.id.imgb_menu_paly);
			m_me_img=(ImageButton) findViewById(R.id.imgb_bottom_me);


			mRemenImg=(ImageButton) findViewById(R.id.id_tab_hugjiyen_img);
			mFenleiImg=(ImageButton) findViewById(R.id.id_tab_fenlei_img);
			mJingpinImg=(ImageButton) findViewById(R.id.id_tab_jingpin_img);
			mSouImg=(ImageButton) findViewById(R.id.id_tab_sousuo_img);
		} catch (Exception e) {
			DLLog.i("MainActivity initViews", e.toString());
		}
	}

	/**
	 * The hugjiyen tab maps to the same FragmentHome as the bottom home button.
	 */
	public void home(){
		clickMenu(findViewById(R.id.id_tab_hugjiyen));
	}

	/**
	 * Handles every tab and bottom button. The boutique tab needs a stored userId, the play button
	 * leaves fragments alone and opens the player for the saved post_id, and any other id restyles
	 * the icons, hides all created fragments and shows the chosen one in a single commit.
	 */
	public void clickMenu(View v){
		Constants.MAIN1 =this;
		Constants.MAIN =this;
		if (v != null) {
			try {
				FragmentTransaction trans=fManager.beginTransaction();

				int vID = v.getId();
				if (vID == R.id.id_tab_jingpin) {
					//判断是否登陆过，没有直接跳转登录
			    	String user_id = Constants.getShared("userId",this);
			        // Without a user id the login screen opens and the method returns before
			        // committing the begun transaction, so the current tab stays on screen.
			        if ((user_id==null) || (user_id=="")){
				    	Constants.ToastShow("\u1830\u1822\u1830\u1832\u180b\u1827\u182e \u202f\u1833\u1826 \u1824\u1837\u1824\u182a\u1820\u182f \u1830\u1820\u1836\u180b\u1822 \ue2fe\ue289\ue313\ue289\ue2b5 \u1820\u182d\u1824\u182f\u182d\u180e\u1820\u202f\u1836\u1822  \u1830\u1824\u1828\u1824\u1830\u1834\u1824 \u182a\u1824\u182f\u1823\u1828\u180e\u1820");
				    	Intent intent = new Intent(this, Login_telActivity.class);
				        startActivity(intent);
				        return;
			        }
				}
				if (vID == R.id.imgb_menu_paly) {
					String post_id = Constants.getShared("post_id", this);
					// When post_id is "0", or the == check against "" matches, only a toast is
					// shown and the player is not opened.
					if (post_id == "" || post_id.equals("0")) {
						Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1826\u182d\u1821\u1822");
					} else {
						Intent intent = new Intent(this, MGLPlayerMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("post_id", "" + post_id);
						intent.putExtras(bundle);
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                startActivity(intent);
					}
				} else {
					//设置底部和顶部元素样式
					setMenuStyle(vID);
					//隐藏所有fragment
					hideFrament(trans);
					//选择显示某个fragment
					setFragment(vID,trans);

					//结束事务
					trans.commit();
				}
			} catch (Exception e) {
				DLLog.i("MainActivity clickMenu", e.toString());
			}
		}
	}

	//隐藏fragment
	private void hideFrament(FragmentTransaction trans){
		// Only fragments already created are hidden; a null field means that fragment was never
		// added to R.id.content.
		try {
			if(fragment_home!=null){
				trans.hide(fragment_home);
			}
			if(fragment_hot!=null){
				trans.hide(fragment_hot);
			}
			if(fragment_boutique!=null){
				trans.hide(fragment_boutique);
			}
			if(fragment_me!=null){
				trans.hide(fragment_me);

			}
			if(fragment_search!=null){
				trans.hide(fragment_search);
			}
			if(fragment_category!=null){
				trans.hide(fragment_category);

			}
		} catch (Exception e) {
			DLLog.i("MainActivity hideFrament", e.toString());
		}
	}

	/**
	 * Resets top and bottom icons to their unselected drawables, then highlights the chosen one;
	 * m_main_top is hidden only for the me button and shown for every other id.
	 */
	private void setMenuStyle(int vID) {
		try {
			//恢复底部按钮样式
			initbottom();
			topImg();
			if(vID==R.id.imgb_botton_home){


				m_home_img.setImageDrawable(getResources().getDrawable(R.drawable.shouye2));
				mRemenImg.setImageResource(R.drawable.remen1);
			// Choosing home also queues what 1 with a 10 ms delay, restarting location; date is
			// not touched, so the two-hour throttle still applies.
			ac = this;
			Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 10);


			}
			if(vID==R.id.ll_menu_hot){
				m_home_img.setImageDrawable(getResources().getDrawable(R.drawable.shouye2));


			}

			if(vID==R.id.imgb_bottom_me){
				m_me_img.setImageDrawable(getResources().getDrawable(R.drawable.gerenzhongxin));
				m_main_top.setVisibility(View.GONE);
			}else{
				m_main_top.setVisibility(View.VISIBLE);
			}
			if(vID==R.id.id_tab_hugjiyen){
				topImg();
				mRemenImg.setImageResource(R.drawable.remen1);
				m_home_img.setImageDrawable(getResources().getDrawable(R.drawable.shouye2));

			}

			if(vID==R.id.id_tab_fenlei){
				topImg();
				mFenleiImg.setImageResource(R.drawable.fenlei1);

			}
			if(vID==R.id.id_tab_jingpin){
				topImg();
				mJingpinImg.setImageResource(R.drawable.jinpin1);
			}
			if(vID==R.id.id_tab_sousuo){
				topImg();
				mSouImg.setImageResource(R.drawable.sou1);
			}
		} catch (Exception e) {
			DLLog.i("MainActivity setMenuStyle", e.toString());
		}
	}

	/**
	 * Shows the fragment for vID, creating it and adding it to R.id.content the first time; an id
	 * with no case, such as ll_menu_hot, leaves every fragment hidden.
	 */
	private void setFragment(int vID,FragmentTransaction trans){
		try {
			switch (vID) {
			//主页
			case R.id.imgb_botton_home: {
				if (fragment_home == null) {
					fragment_home = new FragmentHome();
					trans.add(R.id.content, fragment_home);
				} else {
					trans.show(fragment_home);
				}
				break;
			}

			//主页
			case R.id.id_tab_hugjiyen: {
				if (fragment_home == null) {
					fragment_home = new FragmentHome();
					trans.add(R.id.content, fragment_home);
				} else {
					trans.show(fragment_home);
				}
				break;
			}

			//分类
			case R.id.id_tab_fenlei: {
				if (fragment_category == null) {
					fragment_category = new CategoryFragment();
					trans.add(R.id.content, fragment_category);
				} else {
					trans.show(fragment_category);
				}
				break;
			}

			//精品
			case R.id.id_tab_jingpin: {
				if (fragment_boutique == null) {
					// Login is checked again here; returning skips the add, but clickMenu still
					// commits the transaction, which then holds only the hide steps.
					String user_id = Constants.getShared("userId", this);
					if ((user_id == null) || (user_id == "")) {
						Intent intent = new Intent(this, Login_telActivity.class);
						startActivity(intent);
						return;
					} else {
						Log.e("get userid:", user_id);
						fragment_boutique = new FragmentBoutique();
						trans.add(R.id.content, fragment_boutique);
					}
				} else {
					String user_id = Constants.getShared("userId", this);
					if ((user_id == null) || (user_id == "")) {
						Intent intent = new Intent(this, Login_telActivity.class);
						startActivity(intent);
						return;
					} else {
						trans.show(fragment_boutique);
					}
				}
				break;
			}
			//查询
			case R.id.id_tab_sousuo: {
				if(fragment_search==null){
					fragment_search=new FragmentSearch();
					trans.add(R.id.content, fragment_search);
				}else{
					trans.show(fragment_search);

				}
				break;
			}
	//我的
					case R.id.imgb_bottom_me:{
						if(fragment_me==null){
							fragment_me=new FragmentMe();
							trans.add(R.id.content, fragment_me);
						}else{
							trans.show(fragment_me);
						}
					break;
					}
		}
		}
		catch(Exception e){
			DLLog.i("MainActivity setFragment", e.toString());
		}
	}

	/**
	 * Dropping the reference makes setFragment build and add a new FragmentMe instead of showing
	 * the existing one.
	 */
	public void me(){
		try {
			fragment_me=null;
			clickMenu(findViewById(R.id.imgb_bottom_me));
		} catch (Exception e) {
			DLLog.i("MainActivity me", e.toString());
		}
	}

	/**
	 * Puts the two bottom buttons back to their unselected drawables before setMenuStyle
	 * highlights one.
	 */
	void initbottom(){
		try {
			m_home_img.setImageDrawable(getResources().getDrawable(R.drawable.shouye1));
			m_me_img.setImageDrawable(getResources().getDrawable(R.drawable.gerenzhongxin1));
		} catch (Exception e) {
			DLLog.i("MainActivity initbottom", e.toString());
		}
	}

	/**
	 * Puts the four top tabs back to their unselected drawables before setMenuStyle highlights
	 * one.
	 */
	private void topImg(){
		try {
			mRemenImg.setImageResource(R.drawable.remen);
			mFenleiImg.setImageResource(R.drawable.fenlei);
			mJingpinImg.setImageResource(R.drawable.jingpin);
			mSouImg.setImageResource(R.drawable.sou);

		} catch (Exception e) {
			DLLog.i("MainActivity topImg", e.toString());
		}
	}

}
