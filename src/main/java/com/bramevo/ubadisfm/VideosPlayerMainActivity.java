/*
 * Shows a post's player screen. onCreate reads a post id from the launching intent and calls
 * binddate, which fetches the post's audio list, details and ads over HTTP into static fields and
 * PlayerService. It then builds a vertical tab strip and a three-page vertical pager, each
 * following the other through listeners. Every page is a PlaceholderFragment: page 0 holds a
 * VideoView published through Constants.videoView, page 1 shows the post text, and page 2 lists
 * the audio items. checkPay, isMyBuyPosts and isVip decide access from the post type and server
 * answers. Because post, post_id and the cached page views are static, binddate must have run
 * before the fragments build pages 1 and 2.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLLayout.AndroidUtils;
import com.bramevo.ubadisfm.MGLLayout.HorizontalListView;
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
import com.bramevo.ubadisfm.view.MGCheckBox;
import com.bramevo.ubadisfm.view.MGTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideosPlayerMainActivity extends Activity {

	/**
	 * Post loaded by binddate. It stays null unless the getPostsInfo reply has code "1", and
	 * onCreate stops early while it is null.
	 */
	static Post post;
	/**
	 * Rebuilt from scratch on each getData call.
	 */
	static List<Map<String, Object>> workList = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced only when the ad request succeeds; otherwise it keeps its earlier contents.
	 */
	static List<AdModel> adlist = new ArrayList<AdModel>();
	/**
	 * Parsed in onCreate and sent as postsId in every binddate request; onCreateView compares it
	 * with the stored "post_id" to decide whether cached page views are stale.
	 */
	static int post_id = 0;

	/**
	 * Makes three blocking POST requests, each with the body "postsId=<post_id>". A reply is
	 * applied only when its "code" field reads "1". It runs on the caller's thread, which is the
	 * main thread when called from onCreate. Any exception, including a reply with no "code", is
	 * logged and skips the remaining requests, so an early failure leaves post null.
	 */
	public static void binddate() {
		// Cleared first so that onCreate can tell a failed load by a null post.
		post = null;
		try {
			String url = "http://www.fm-service.example/api/postsAudio/getPostsAudioListByPostsId";
			String para = "postsId=" + post_id;
			Log.e("", url);
			Log.e("postsId:", "" + post_id);
			String returnjson = HttpRequestUtil.sendPost(url, para, false);
			String status = "", data = "";
			JSONObject obj = JSON.parseObject(returnjson);
			status = obj.get("code").toString();
			Log.e("getPostsAudioListByPostsId", returnjson);
			Log.e("code", status);
			Log.e("data", data);
			if (status.equals("1")) {
				// The audio list is nested under data.content and goes into
				// PlayerService.audiolist, which is shared with the service, the next/previous
				// buttons and the page-2 adapter.
				data = JSON.parseObject(obj.get("data").toString()).get("content").toString();
				PlayerService.audiolist = JSON.parseObject(data, new TypeReference<List<AudioModel>>() {
				});
			}
			returnjson = HttpRequestUtil.sendPost("http://www.fm-service.example/api/posts/getPostsInfo", para, false);
			Log.e("getPostsInfo:", returnjson);
			obj = JSON.parseObject(returnjson);
			status = obj.get("code").toString();
			if (status.equals("1")) {
				data = obj.get("posts").toString();
				post = JSON.parseObject(data, Post.class);
				// Also stored in Constants.POST, which isMyBuyPosts and checkPay read.
				Constants.POST = post;
			}
			returnjson = HttpRequestUtil.sendPost("http://www.fm-service.example/api/ad/getAdListByPostsId", para, false);
			Log.e("getAdListByPostsId:", returnjson);
			obj = JSON.parseObject(returnjson);
			status = obj.get("code").toString();
			if (status.equals("1")) {
				data = obj.get("data").toString();
				// Unlike the audio list, the ad list sits directly under "data".
				adlist = JSON.parseObject(data, new TypeReference<List<AdModel>>() {
				});
			}
		} catch (Exception e) {
			DLLog.i("MGLPlayerMainActivity binddate", e.toString());
		}
	}

	/**
	 * Returns true only when a userId is stored and the server's vip/isVip reply has code "1".
	 * With no stored user it shows a toast and returns false; exceptions are logged and also give
	 * false.
	 */
	public boolean isVip() {
		boolean flag = false;
		try {
			String userId = Constants.getShared("userId",Constants.MAIN1);
			if (userId != null && userId != "") {
				String url = "http://www.fm-service.example/api/vip/isVip";
				String returnjson = HttpRequestUtil.sendPost(url, "userId=" + userId);
				Log.e("------------vip/isVip--------------：", returnjson);
				JSONObject obj = JSON.parseObject(returnjson);
				if (obj.get("code").toString().equals("1")) {
					flag = true;
				}
			} else {
				Constants.ToastShow("\u1830\u1822\u1830\u1832\u180b\u1827\u182e \u202f\u1833\u1826 \u1824\u1837\u1824\u182a\u1820\u182f \u1830\u1820\u1836\u180b\u1822  \u1830\u1824\u1828\u1824\u1830\u1834\u1824 \u182a\u1824\u182f\u1823\u1828\u180e\u1820");
			}

		} catch (Exception e) {
			DLLog.i("WeixinPlay binddate", e.toString());
		}
		return flag;
	}

	/**
	 * Returns true when the server confirms that the stored user bought Constants.POST.
	 * Constants.POST must already be set by binddate; otherwise the exception is caught and the
	 * result is false.
	 */
	public boolean isMyBuyPosts() {
		boolean flag = false;
		try {
			isVip();
			String userId = Constants.getShared("userId",Constants.MAIN1);
			if (userId != null && userId != "") {
				String url = "http://www.fm-service.example/api/order/isMyBuyPosts";
				String returnjson = HttpRequestUtil.sendPost(url,
						"userId=" + userId + "&postsId=" + Constants.POST.getId());
				Log.e("------------order/isMyBuyPosts--------------：", returnjson);
				JSONObject obj = JSON.parseObject(returnjson);
				if (obj.get("code").toString().equals("1")) {
					flag = true;
				}
			} else {
				Constants.ToastShow("\u1830\u1822\u1830\u1832\u180b\u1827\u182e \u202f\u1833\u1826 \u1824\u1837\u1824\u182a\u1820\u182f \u1830\u1820\u1836\u180b\u1822  \u1830\u1824\u1828\u1824\u1830\u1834\u1824 \u182a\u1824\u182f\u1823\u1828\u180e\u1820");
			}

		} catch (Exception e) {
			DLLog.i("WeixinPlay binddate", e.toString());
		}
		return flag;
	}

	/**
	 * Returns true when playback may proceed. A type-2 post with a price above 0 that was not
	 * bought opens WeixinPlay with the post id, price and title and returns false. Example: type
	 * 2, price 5, not bought leads to the payment screen and false. A type-3 post returns true for
	 * VIP users; otherwise it shows a toast, opens MeVipActivity1 and returns false. Every other
	 * case returns true, including free or bought type-2 posts.
	 */
	public boolean checkPay() {
		boolean flag = false;
		if (post.getPostType() == 2 && Constants.POST.getPrice() > 0 && !isMyBuyPosts()) {
			Intent intent = new Intent(this, WeixinPlay.class);
			Bundle bundle = new Bundle();
			bundle.putString("postId", Constants.POST.getId() + "");
			bundle.putString("userId", "1");
			bundle.putString("flag", "1");
			bundle.putString("payPrice", Constants.POST.getPrice() + "");
			bundle.putString("title", Constants.POST.getPostTitle());
			intent.putExtras(bundle);
			startActivity(intent);

		} else if (post.getPostType() == 3) {
			if (isVip()) {
				return true;
			} else {
				Constants.ToastShow("\u182d\u1821\u1830\u1822\u182d\u1826\u1828  \u1820\u182d\u1824\u182f\u182d\u180e\u1820");
				Intent intent = new Intent(this, MeVipActivity1.class);
				startActivity(intent);

			}
		} else {
			return true;
		}
		return flag;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgl_player_main);
		Bundle bundle = this.getIntent().getExtras();
		try {
			// An empty or "0" id leaves the screen with only its layout. A non-numeric id throws
			// NumberFormatException, which is logged before returning.
			if ("".equals(bundle.getString("post_id")) || "0".equals(bundle.getString("post_id"))) {
				return;
			} else {
				post_id = Integer.valueOf(bundle.getString("post_id"));
				// The id is kept under "new_post_id" in shared storage.
				Constants.setShared("new_post_id", post_id + "", this);
			}
		} catch (Exception e) {
			Log.e("", bundle.getString("post_id"));
			System.out.println("Got a Exception：" + e.getMessage());
			e.printStackTrace();
			return;
		}
		// Blocks on three network calls before any views are wired.
		binddate();
		if (post == null) {
			return;
		}
		// Type-2 posts need a logged-in user, so without one the login screen opens and this
		// activity is finished.
		if (post.getPostType() == 2) {
			String userId = Constants.getShared("userId", this);
			if (userId == null || userId == "") {
				Intent intent = new Intent(this, Login_telActivity.class);
				startActivity(intent);
				this.finish();
			}
		}

		final MGLVerticalViewPager verticalViewPager = (MGLVerticalViewPager) findViewById(
				R.id.mgl_vertical_view_pager);
		final MGLVerticalTabLayout tabLayout = (MGLVerticalTabLayout) findViewById(R.id.mgl_tab_layout);
		tabLayout.setTabAdapter(new MyTabAdapter());
		// Each tab is a third of the window height, matching the three tabs in MyTabAdapter.
		tabLayout.setTabHeight(AndroidUtils.getWindow(getBaseContext()).y / 3);
		// Selecting a tab moves the pager, and the page listener below selects the matching tab,
		// so the two stay aligned whichever one the user touches.
		tabLayout.addOnTabSelectedListener(new MGLVerticalTabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(MGLTabView tabView, int position) {
				verticalViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselected(MGLTabView tabView, int position) {

			}
		});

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

		// The adapter supplies three fragments, one per tab.
		verticalViewPager.setAdapter(new DummyAdapter(getFragmentManager()));
		verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_between_margin));
		verticalViewPager.setPageMarginDrawable(R.drawable.player_line);

	}

	/**
	 * Builds one map per audio item, holding its title under "txt" and its id under the "" key.
	 * With an empty audiolist the result is an empty list.
	 */
	private static List<Map<String, Object>> getData() {
		workList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < PlayerService.audiolist.size(); i++) {
			AudioModel mod = PlayerService.audiolist.get(i);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", mod.getTitle());
			map.put("", mod.getId());
			workList.add(map);
		}
		return workList;

	}

	/**
	 * Creates its three fragments once in the constructor and returns the same instances by
	 * position, so getItem accepts only positions 0 to 2.
	 */
	public class DummyAdapter extends FragmentPagerAdapter {

		List<PlaceholderFragment> fragments = new ArrayList<>();

		public DummyAdapter(FragmentManager fm) {
			super(fm);
			for (int i = 0; i < 3; i++) {
				fragments.add(PlaceholderFragment.newInstance(i));
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Gives "PAGE n" for positions 0 to 4 and null for any other position.
			String title = null;
			switch (position) {
			case 0:
				title = "PAGE " + 0;
				break;
			case 1:
				title = "PAGE " + 1;
				break;
			case 2:
				title = "PAGE " + 2;
				break;
			case 3:
				title = "PAGE " + 3;
				break;
			case 4:
				title = "PAGE " + 4;
				break;

			}
			return title;
		}
	}

	/**
	 * Three tabs with empty titles and the icons player_1 to player_3. getCount follows titles, so
	 * icons must keep the same length or getIcon fails.
	 */
	class MyTabAdapter implements MGLTabAdapter {
		List<String> titles = new ArrayList<>();
		List<Integer> icons;
		{
			Collections.addAll(titles,
                    "",
                    "",
                    "");
			icons = new ArrayList<>();
			Collections.addAll(icons, R.drawable.player_1, R.drawable.player_2,R.drawable.player_3);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public int getBadge(final int position) {
			// Valid positions run from 0 to size minus 1, so none equals titles.size() and the
			// badge is always 0 here.
			return position == titles.size() ? position : 0;
		}

		@Override
		public MGLTabView.TabIcon getIcon(int position) {
			// The same drawable is passed for both icon states, at 60 by 60.
			return new MGLTabView.TabIcon.Builder().setIcon(icons.get(position), icons.get(position)).setIconSize(60, 60)
                    .build();
		}

		@Override
		public MGLTabView.TabTitle getTitle(int position) {
			return new MGLTabView.TabTitle.Builder(VideosPlayerMainActivity.this).setContent(titles.get(position))
                    .setTextColor(Color.BLUE, Color.BLACK).setTextSize(20).build();
		}

		@Override
		public int getBackground(int position) {
			return 0;
		}
	}

	/**
	 * One class serves all three pages, and the ARG_SECTION_NUMBER argument chooses the layout.
	 * The root views are static, so a page inflated once is reused by later fragment instances
	 * until onCreateView finds the post id changed.
	 */
	@SuppressLint("NewApi")
	public static class PlaceholderFragment extends Fragment {
		String[] array = { "", "Android 2", "Android 3", "Android 4", "Android 5", "Android 6", "Android 7",
                "Android 8", "Android 9", "Android 10", "Android 11", "Android 12", "Android 13", "Android 14",
                "Android 15", "Android 16" };
		private int currentPosition = 0;

		private static final String ARG_SECTION_NUMBER = "section_number";

		public static MGLTextView text_xia;
		MGCheckBox box1;
		MGCheckBox box2;
		MGCheckBox box3;
		MGCheckBox box4;
		MGCheckBox box5;
		MGCheckBox box6;
		public ImageButton btnPlayStart;
		private ImageButton btnPlayPrevious;
		private ImageButton btnPlayNext;
		private ImageButton fenxiang;
		private Button bt_share;
		private ImageButton btntime;
		private MGLTextView text_shang;
		public MGLTextView user;
		private MGLTextView price;
		private MGLTextView category;

		/**
		 * what 1 sets the play_start image on the play button and what 2 sets player_pause; both
		 * do nothing before the button is bound.
		 */
		public PlayHandler playhandler = new PlayHandler();
		private TextView timeView;
		private TextView durationView;
		private TextView text_time;
		boolean isPlaying;
		/**
		 * The polling loop runs only while isPlaying holds and poller still refers to that thread.
		 * Starting a new poller, or clearing the field in onDestroy, ends the old loop. The field
		 * is volatile so the loop sees the change.
		 */
		volatile Thread poller;
		Timer timer;
		SeekBar mediaProgress;
		private PopupWindow mpopupWindow;
		View popView;

		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public static View rootView = null;
		public static View rootView1 = null;
		public static View rootView2 = null;
		public static View rootView3 = null;
		private static int start1 = 0;

		public class PlayHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (btnPlayStart != null) {
						btnPlayStart.setImageResource(R.drawable.play_start);
					}
					break;
				case 2:
					if (btnPlayStart != null) {
						btnPlayStart.setImageResource(R.drawable.player_pause);
					}
					break;
				}
			}
		}

		/**
		 * Loads path into the shared VideoView, starts it, seeks to msec and sets the seek bar
		 * maximum to the duration. The bar therefore counts milliseconds. A fresh poller thread
		 * copies the current position into the bar every 50 ms.
		 */
		protected void play(int msec, String path) {
			Uri uri = Uri.parse(path);
			Constants.videoView.setVideoURI(uri);
			Constants.videoView.start();
			Log.e("videos",path);
			Constants.videoView.seekTo(msec);
			mediaProgress.setMax(Constants.videoView.getDuration());
			poller = new Thread() {
				@Override
				public void run() {
					try {
						isPlaying = true;
						while (isPlaying && poller == this) {
							int current = Constants.videoView.getCurrentPosition();
							mediaProgress.setProgress(current);
							sleep(50);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			poller.start();
		}

		/**
		 * Clearing poller ends its loop; cancelling the timer stops the one-second ticks.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			poller = null;
			if (timer != null) timer.cancel();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// A stored post id that differs from post_id drops all three cached views, so a new
			// post gets freshly inflated pages.
			String g_post_id = Constants.getShared("post_id", getActivity());
			if (!String.valueOf(post_id).equals(g_post_id)) {
				rootView1 = null;
                rootView2 = null;
                rootView3 = null;
			}
			switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
			case 0:
				// The view is reused when cached, but its listeners, timer and video setup below
				// run again on every call.
				if (rootView1 == null) {
					rootView1 = inflater.inflate(R.layout.mgl_palyer_list_item_video, container, false);
				}
				fenxiang = (ImageButton) rootView1.findViewById(R.id.fenxiang);
				btnPlayStart = (ImageButton) rootView1.findViewById(R.id.btn_play_start);
				btnPlayNext = (ImageButton) rootView1.findViewById(R.id.btn_play_next);
				btnPlayPrevious = (ImageButton) rootView1.findViewById(R.id.btn_play_previous);
				btntime = (ImageButton) rootView1.findViewById(R.id.btn_play_time);
				timeView = (TextView) rootView1.findViewById(R.id.time);
				durationView = (TextView) rootView1.findViewById(R.id.duration);
				mediaProgress = (SeekBar) rootView1.findViewById(R.id.media_progress);
				mediaProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
				final MGLHandler mHandler = new MGLHandler();
				// Only one ticker exists per fragment. It fires immediately and then every 1000 ms
				// on a timer thread, and it posts to mHandler, which was created here on the main
				// thread, so the view updates run there.
				if (timer != null) timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);

				RelativeLayout top = (RelativeLayout) rootView1.findViewById(R.id.top);

				Uri uri = Uri.parse("http://203.0.113.10:5015/FarmOnlineBackend/Video/20180528/20180528143936_429.mp4");
				// Published through Constants so that play, the handlers and the seek listener all
				// reach the same player.
				Constants.videoView = (VideoView) rootView1.findViewById(R.id.videoView1);
				Constants.videoView.setVideoURI(uri);
				Constants.videoView.requestFocus();
				// The duration is only known once the player is prepared, so the seek bar maximum
				// is set here.
				Constants.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					// 当播放器准备好时返回
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaProgress.setMax(Constants.videoView.getDuration());
					}
				});
				Constants.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				});
				Constants.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning false leaves the error to MediaPlayer's default handling.
						return false;
					}
				});
				btnPlayStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap restarts the fixed video from position 0.
						play(0,"http://203.0.113.10:5015/FarmOnlineBackend/Video/20180528/20180528143936_429.mp4");
					}
				});
				btnPlayNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Asks PlayerService for the next item only while one exists. Example: at
						// index 2 of 3 items, index 3 fails the check and nothing happens.
						int index = PlayerService.getIndex() + 1;
						if (index < PlayerService.audiolist.size()) {
							intent.putExtra("index", index);
							intent.setClass(getActivity(), PlayerService.class);
							getActivity().startService(intent);
						}
					}
				});
				fenxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				btnPlayPrevious.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// At index 0 the target would be -1, so nothing is sent.
						int index = PlayerService.getIndex() - 1;
						if (index >= 0) {
							intent.putExtra("index", index);
							intent.setClass(getActivity(), PlayerService.class);
							getActivity().startService(intent);
						}
					}
				});
				ViewGroup.LayoutParams params = top.getLayoutParams();
				// The top area takes half of the display height.
				params.height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
				top.setLayoutParams(params);
				LinearLayout playerFooter = (LinearLayout) rootView1.findViewById(R.id.player_footer);
				// Keeps the footer controls drawn above the video area.
				playerFooter.bringToFront();
				rootView = rootView1;
				break;
			case 1:
				if (rootView2 == null) {
					rootView2 = inflater.inflate(R.layout.mgl_palyer_list_item_2, container, false);
					// The text is set only on first inflation and needs post to be non-null.
					MGTextView content = (MGTextView) rootView2.findViewById(R.id.content);
					content.setText(post.getPostContent());
				}
				rootView = rootView2;
				break;
			case 2:
				if (rootView3 == null) {
					rootView3 = inflater.inflate(R.layout.mgl_palyer_list_item_3, container, false);
					HorizontalListView content_list = (HorizontalListView) rootView3.findViewById(R.id.content_list);
					// The adapter is kept in PlayerService.postadap so it can be reached outside
					// this fragment.
					PlayerService.postadap = new PostAudioAdapter(getActivity(), PlayerService.audiolist,
							R.layout.mgl_category_sub_content_item);
					content_list.setAdapter(PlayerService.postadap);

				}
				rootView = rootView3;
				break;
			default:
				break;
			}

			// An unknown section number returns whatever rootView last held.
			return rootView;
		}

		/**
		 * Converts the bar position into milliseconds as progress times duration divided by max,
		 * and seeks only when the drag ends. Example: max 1000, duration 200000 and progress 250
		 * give 50000 ms. When max equals the duration, as play and onPrepared set it, the factor
		 * is 1.
		 */
		class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
			int progress;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress_, boolean fromUser) {
				// The max check avoids dividing by zero before a duration is known.
				if (null != Constants.videoView && seekBar.getMax() > 0) {
					this.progress = progress_ * Constants.videoView.getDuration()
							/ seekBar.getMax();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// seekBar开始拖动
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (null != Constants.videoView) {
					Constants.videoView.seekTo(progress);
				}
			}
		}

		/**
		 * On each one-second tick while the video is playing, it updates the elapsed and total
		 * labels, saves the position and moves the seek bar.
		 */
		class MGLHandler extends Handler {

			public MGLHandler() {
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (null != Constants.videoView && Constants.videoView.isPlaying()) {
						int current = Constants.videoView.getCurrentPosition();
						int total = Constants.videoView.getDuration();
						timeView.setText(Constants.formatTime(current) + "");
						// The position is written to shared storage on every tick, under
						// "CurrentPosition".
						Constants.setShared("CurrentPosition", current + "", Constants.MAIN1);
						durationView.setText(Constants.formatTime(total) + "");
						int position = Constants.videoView.getCurrentPosition();
						int duration = Constants.videoView.getDuration();

						// Guards the division. Example: max 120000, position 30000 and duration
						// 120000 give progress 30000.
						if (duration > 0) {
							// 计算进度（获取进度条最大刻度*当前播放位置 / 当前时长）
							long pos = mediaProgress.getMax() * position / duration;
							mediaProgress.setProgress((int) pos);
						}
					}
					break;
				}
			}
		}
	}
}
