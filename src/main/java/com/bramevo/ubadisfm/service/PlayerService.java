/*
 * Background audio service that plays one entry of a shared static audio list at a time through a
 * static MediaPlayer, which activities also read and control directly. A start command or an
 * "audio.control" broadcast picks an index. playMusic gates paid and VIP posts, and paid posts
 * wait for an asynchronous purchase query whose result reaches UiHandler. play then resets the
 * player, records the choice in shared preferences, sends a broadcast and prepares the URL
 * asynchronously, so playback begins in onPrepared. Static fields id, index, play and play_state
 * carry the current item and state to the UI; calls and focus loss pause playback, and a static
 * countdown can pause it after some minutes.
 */
package com.bramevo.ubadisfm.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.MGLPlayerMainActivity;
import com.bramevo.ubadisfm.MeVipActivity1;
import com.bramevo.ubadisfm.WeixinPlay;
import com.bramevo.ubadisfm.adapter.PostAudioAdapter;
import com.bramevo.ubadisfm.model.AudioModel;
import com.bramevo.ubadisfm.utils.DLLog;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlayerService extends Service implements Runnable, MediaPlayer.OnCompletionListener {
    /**
     * Static, so it outlives a service instance; onCreate releases any player left by an earlier
     * instance, and onDestroy releases this one and sets the field to null.
     */
    public static MediaPlayer mMediaPlayer = null; // 播放音视频用的对象
    /**
     * Must be filled before the service is started: onStartCommand, play and the index helpers
     * read it without a null check.
     */
    public static List<AudioModel> audiolist;
    /**
     * Id of the selected item; onStartCommand compares against it to choose between toggling and
     * switching.
     */
    public static int id = 0;
    public static int post_id=0;
    /**
     * Position of the current item in audiolist; onCompletion advances it and controlReceive reads
     * it.
     */
    private static int index = 0;
    /**
     * Set to 1 only in onPrepared and back to 0 when a different item is chosen, so 1 means the
     * current source is prepared and start/pause toggling is allowed.
     */
    public static int play = 0;
    /**
     * 1 after the service starts playback and 0 after it pauses, for the UI to read.
     */
    public static int play_state = 0;
    public static String url = "";
    /**
     * When set, play refreshes it after moving the play flag to the new item.
     */
    public static PostAudioAdapter postadap;
    public static TextView timeshow;
    /**
     * Values of the "control" extra that controlReceive handles.
     */
    public static final int AUDIO_PAUSE = 1, AUDIO_START = 2, AUDIO_NEXT = 3, AUDIO_PREVIOUS = 4;
    private int MSG;
    private TelephonyManager tm;
    private CallStateListener listener;
    private final class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the static id as a form field to the upContentClick endpoint on an OkHttp background
     * thread; play calls it for each item it loads.
     */
    public void upContentClick() {

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("id", ""+id).build();
        String url = "http://www.fm.example/api/postsAudio/upContentClick?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 0 has no case in UiHandler, so a failed request changes nothing.
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                initdata(response.body().string());
            }

            void initdata(String json) {

            }
        });
    }
    /**
     * Set when focus loss, a call or Bluetooth turning off pauses playback; the matching gain or
     * idle event resumes only while it is true, so audio the user paused stays paused.
     */
    private boolean isChangeToPause = false;
private static boolean isLoop=false;
    private AudioManager ams = null;
    static TimerTask task;
    static Timer timer;
    /**
     * Remaining seconds of the sleep countdown.
     */
    static   int time_value=0;
    /**
     * 1 while the countdown runs; if it is set to 0 elsewhere, the next tick cancels the timer
     * without pausing.
     */
    public static int time_play=0;
    /**
     * Cancels any earlier countdown so only one timer runs, then ticks every second on the Timer's
     * own thread, starting at once; for minutes=1 the first tick already shows 00:00:59.
     */
    public static  void  StartTime(int minutes)
    {
        if(timer!=null)timer.cancel();
        timer=new Timer();
        time_value =minutes*60;
        time_play=1;
         task=new TimerTask() {
            @Override
            public void run() {
                if(time_play==0) {timer.cancel(); return;}
                time_value--;
                int seconds = time_value;
                /**
                 * 拼字符串：这里主要判断时、分、秒数是否达到10，小于10的话，在这个数前面加0，比如：01，02
                 */
                StringBuffer sb = new StringBuffer();
                // For 3725 seconds: 3725/3600=1 gives "01:", 3725%3600/60=2 gives "02:", and
                // 125%60=5 gives "05", so timeval becomes "01:02:05".
                int temp = seconds / 3600;
                sb.append(temp < 10 ? "0" + temp + ":" : temp + ":");//时
                temp = seconds % 3600 / 60;
                sb.append(temp < 10 ? "0" + temp + ":" : temp + ":");//分
                temp = seconds % 3600 % 60;
                sb.append(temp < 10 ? "0" + temp : "" + temp);//秒
               timeval= sb.toString();
                Log.e("定时器计数：",""+sb.toString());
                // At zero the player is paused and the timer cancelled; time_play set back to 0
                // tells callers the countdown has ended.
                if(time_value <1) {
                    time_play=0;
                    if (mMediaPlayer != null) mMediaPlayer.pause();
                    play_state=0;
                    timer.cancel();
                }
            }
        };
        timer.schedule(task,0,1000);

    }
    /**
     * Latest countdown text in HH:MM:SS form, written from the timer thread.
     */
    public static String timeval="";
    /**
     * Asks the server whether the stored user bought the post in Constants.POST. The callback runs
     * on an OkHttp thread, so the answer is stored in code and message 5 hands the decision to
     * UiHandler on the main thread.
     */
    public void isMyBuyPosts() {
        String user_id=  Constants.getShared("userId",Constants.PLAYER);

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("postsId", ""+Constants.POST.getId())
                .add("userId", user_id+"")
                .build();
        String url = "http://www.fm.example/api/order/isMyBuyPosts?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No message 5 follows a failure, so the pending index is not played.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                initdata(string);
                // Sent after initdata, so code already holds the new answer when UiHandler reads
                // it.
                handler.sendEmptyMessage(5);
            }

            void initdata(String json) {
                JSONObject jb = null;
                try {
                    jb = JSON.parseObject(json);
                    // If parsing fails or "code" is missing, the exception is caught and code
                    // keeps its earlier value, initially "", which UiHandler treats as not bought.
                    code = jb.get("code").toString();
                    code.equals("1");

                } catch (Exception e) {
                    e.printStackTrace();
                    DLLog.i("PlayerService isMyBuyPosts",e.toString());
                }
            }

        });
    }
    /**
     * Index that playMusic deferred while the purchase check runs; case 5 plays it once code is
     * "1".
     */
    int pendingIndex=0;
    String code="";
    /**
     * Built while the service is constructed on the main thread, so its messages run there and can
     * start activities and touch views.
     */
    public UiHandler handler = new UiHandler();

    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6://设置图片数据
                    try {
                        // Any exception from the image update is swallowed, so playback continues
                        // even if the update fails.
                        Constants.neirongid=""+id;
                        Constants.TUPIAN.getdata(""+id);
                    }catch (Exception e){}

                    break;
                case 5://购买查询结果

                    // Any answer other than "1" opens WeixinPlay with the post's id, price and
                    // title and pauses the player; NEW_TASK is needed because the service, not an
                    // activity, starts it.
                    if(!code.equals("1"))
                    {
                        Intent intent = new Intent(getBaseContext(), WeixinPlay.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("postId", Constants.POST.getId()+"");
                        bundle.putString("userId", "1");
                        bundle.putString("flag", "1");
                        bundle.putString("payPrice", Constants.POST.getPrice()+"");
                        bundle.putString("title",  Constants.POST.getPostTitle());
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);

                        mMediaPlayer.pause();
                        play_state=0;
                    }else
                    {
                        // Bought: the deferred item plays directly, skipping the gate in
                        // playMusic.
                        play(pendingIndex);
                    }
                    break;
            }
        }
    }

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any other focus change, including a transient loss, pauses only if audio is playing,
            // so a later gain resumes only audio that the loss stopped.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (isChangeToPause) {
                    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        isChangeToPause = false;
                        mMediaPlayer.start();
                        play_state = 1;
                    }
                }
            } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                isChangeToPause = true;
                mMediaPlayer.pause();
                play_state = 0;
            }
        }
    };


    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            if (isChangeToPause) {
                                if (!mMediaPlayer.isPlaying()) {
                                    isChangeToPause = false;
                                    mMediaPlayer.start();
                                }
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            if (mMediaPlayer.isPlaying()) {
                                isChangeToPause = true;
                                mMediaPlayer.pause();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    // the player's play, pause, next and previous buttons ("audio.control", extra "control")
    private BroadcastReceiver controlReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("control", 0)) {
                case AUDIO_PAUSE: mMediaPlayer.pause(); play_state = 0; break;
                // Resumes in place only when the player is prepared and the item at index is still
                // the current id; otherwise that item is loaded again through playMusic's gate.
                case AUDIO_START: if (play == 1 && audiolist.get(index).getId() == id) { mMediaPlayer.start(); play_state = 1; } else playMusic(index); break;
                // The bounds checks make next at the last item and previous at the first item do
                // nothing.
                case AUDIO_NEXT: if (index + 1 < audiolist.size()) playMusic(index + 1); break;
                case AUDIO_PREVIOUS: if (index > 0) playMusic(index - 1); break;
            }
        }
    };

    private void initAudio() {
        ams = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int cMode = ams.getMode();
        // Focus is requested once at creation; later changes arrive in mAudioFocusListener.
        ams.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onCreate() {
        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);// 获取电话通讯服务
        listener = new CallStateListener(); // 创建一个监听对象
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE); // 监听读取电话状态的改变
        initAudio();
        super.onCreate();
        // RECEIVER_NOT_EXPORTED limits controlReceive to broadcasts from this app; it is
        // unregistered in onDestroy.
        registerReceiver(controlReceive, new IntentFilter("audio.control"), RECEIVER_NOT_EXPORTED);
        // A player left in the static field by an earlier instance is reset and released before a
        // new one replaces it.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // play=0 sends the first start command through playMusic instead of toggling an unprepared
        // player.
        play=0;
        mMediaPlayer = new MediaPlayer();
        // The service itself handles completion, which advances to the next item.
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // 当流媒体已经完成缓冲正在准备回放的时候就会调用这个方法。这个时候你应该在这里调用MediaPlayer.start().
            // 媒体框架会在你准备好播放的时候调用这个callback函数，并且你可以在你准备好之后立即开始播放。
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("mMediaPlayer:", "mediaPlayer.start()");
                mMediaPlayer.start(); // 开始播放
                int currentPositon = mMediaPlayer.getCurrentPosition();
                int total = mMediaPlayer.getDuration();
                play_state = 1;
                play=1;
            }
        });
    }

    @Override
    public void onDestroy() {
        // 取消电话监听
        super.onDestroy();
        unregisterReceiver(controlReceive);
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        listener = null;
        ams.abandonAudioFocus(mAudioFocusListener);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;// 当服务被销毁的时候mediaplayer也被释放掉
            DLLog.i("PlayerService play", "");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // index defaults to 1 when the extra is missing, and audiolist.get throws if it is out of
        // range.
        int index = intent.getIntExtra("index", 1);
        int flag = intent.getIntExtra("flag", 1);
        int id =audiolist.get(index).getId();
        // The local id shadows the static field, so this.id is the current static id. With ids 10,
        // 11, 12 and index 2, id 12 differs from a current 10, so index becomes 2, play resets to
        // 0 and the item loads.
        if(id!=this.id)
        {
            this.id=id;
            this.setIndex(index);
            this.play=0;
            Log.e("id!=this.id:",""+id);
        }
        // Same item, already prepared: the command toggles between pause and resume.
        if (play == 1) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                play_state = 0;   //暂停
            } else {
                mMediaPlayer.start();
                play_state = 1; //播放
            }
        } else {
            playMusic(index);
        }
        // START_NOT_STICKY stops the system from recreating the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Linear search by item id that returns 0 when nothing matches, which looks the same as a
     * match at position 0. With ids 10, 11, 12, getIndex(11) is 1 and getIndex(99) is 0.
     */
    public static int getIndex(int id)
    {
        int index=0;
        for(int i=0;i<audiolist.size();i++)
        {
            if(audiolist.get(i).getId()==id)
            {
                index=i;
                break;
            }
        }

        return index;
    }
    public static int getIndex() {

        return index;
    }

    public static void setIndex(int index) {
        // An index at or beyond the list size is ignored, and the previous index stays.
        if(PlayerService.index>-1&&audiolist.size()>index)PlayerService.index = index;
    }

    public static void initurl() {
        url = getUrl(getIndex());
    }

    public static String getUrl(int index) {
        // An out-of-range index gives ""; the "" + concatenation turns a null item URL into the
        // text "null".
        return index > -1&&audiolist.size()>index ? "" + audiolist.get(index).getUrl() : "";
    }

    /**
     * Loads the item at index without the purchase or VIP gate, so callers that need the gate go
     * through playMusic. The player is reset first so setDataSource is accepted; prepareAsync then
     * leads to onPrepared, which starts playback.
     */
    public void play(int index) {
        try {
            for(int i=0;i<audiolist.size();i++)
            {
                // After this loop only the new item keeps its play flag, so the adapter marks
                // exactly one row.
                audiolist.get(i).setPlay(false);
            }
            audiolist.get(index).setPlay(true);
            if(postadap!=null)
                postadap.notifyDataSetChanged();
            url = getUrl(index);
            this.index = index;
            mMediaPlayer.reset();
            // An empty URL shows a toast and stops here, leaving the player reset and idle while
            // the index and play flags are already updated.
            if (url.isEmpty()) {
                Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1826\u182d\u1821\u1822");
                return;
            }
            Constants.setShared("audio_url", url,Constants.MAIN1);
            Constants.setShared("audio_index", ""+index,Constants.MAIN1);
            Constants.setShared("post_id", ""+post_id,Constants.MAIN1);
            AudioModel audio = audiolist.get(index);
            Intent intent = new Intent();
            // The broadcast carries the new item's id to receivers of this action.
            intent.setAction("com.briterel.ubadisfm.TupianActivity");
            intent.putExtra("id", audio.getId());
            sendBroadcast(intent);
            id = audio.getId();
            Constants.name = audio.getTitle();
            Constants.url = url;
            // Neither upContentClick nor message 6 is waited on; message 6 updates the image data
            // on the main thread.
            upContentClick();
            handler.sendEmptyMessage(6);
            if(MGLPlayerMainActivity.PlaceholderFragment.text_xia!=null)
                MGLPlayerMainActivity.PlaceholderFragment.text_xia.setText(audio.getTitle());
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();// 准备
        } catch (IOException e) {
            e.printStackTrace();
            DLLog.i("PlayerService play",e.toString());
        }
    }

    public void checkplay()
    {

    }

    /**
     * Gate before play. The else binds to the inner if, so only indexes above 0 are checked and
     * index 0 always plays. A type 2 post priced above 0 defers to the purchase query and returns;
     * otherwise a type 3 post needs the stored vip flag "1".
     */
    public void playMusic(int index)
    {
        if(index>0)
        if(Constants.POST.getPostType()==2&&Constants.POST.getPrice()>0.00)
            {
                pendingIndex=index;
                isMyBuyPosts();
                return;
            }
        else if(Constants.POST.getPostType()==3) {
            if (!Constants.getShared("vip",Constants.MAIN1).equals("1")) {
                mMediaPlayer.pause();
                play_state=0;
                Constants.ToastShow( "\u182d\u1821\u1830\u1822\u182d\u1826\u1828  \u1820\u182d\u1824\u182f\u182d\u180e\u1820");
                // A listener without VIP is paused and sent to MeVipActivity1; NEW_TASK is
                // required to start an activity from the service's context.
                Intent intent = new Intent(this.getBaseContext(), MeVipActivity1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
                return;
            }
        }
        play(index);
    }

    @Override
    public void run() {
        int currentPosition = 0;
        int total = mMediaPlayer.getDuration();
        while (mMediaPlayer != null && currentPosition < total) {
            try {
                Thread.sleep(1000);// 每隔1秒读取一次播放进度
                if (mMediaPlayer != null) {
                    currentPosition = mMediaPlayer.getCurrentPosition();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
            // Auto-advance: with 3 items at index 1, index becomes 2 and that item goes through
            // playMusic's gate; at the last item playback stops.
            if (audiolist.size() - 1 > index) {
                index++;
                playMusic(index);
            }
    }
/**
 * Pauses on an incoming or active call and, at idle, resumes only when isChangeToPause shows that
 * a call caused the pause.
 */
private class CallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:// 无活动  空闲 手机无任何状态时
                try {
                    // 手机空闲时恢复之前被暂停的播放
                    if (isChangeToPause) {
                        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                            isChangeToPause = false;
                            mMediaPlayer.start();
                            play_state = 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLLog.i("PlayerService onCallStateChanged",e.toString());
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 通话   电话通话状态
                try {
                    // 进入到通话状态时 mediaplayer  暂停
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                         isChangeToPause = true;
                        mMediaPlayer.pause();
                        play_state = 0;
                    }
                    // 进入到通话状态时 mediaplayer 再次暂停
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        play_state = 0;
                    }
                    DLLog.i("PlayerService TelephonyManager.CALL_STATE_OFFHOOK","tingzhi");
                } catch (Exception e) {
                    e.printStackTrace();
                    DLLog.i("PlayerService onCallStateChanged",e.toString());
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:// 铃声响起 表示 来电时手机的处理
                try {
                    // 来电的时候mediaplayr 的播放状态
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                         isChangeToPause = true;
                        mMediaPlayer.pause();
                        play_state = 0;
                        DLLog.i("PlayerService TelephonyManager.CALL_STATE_RINGING","");
                    }
                    // 来电时再次暂停
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        play_state = 0;
                        DLLog.i("PlayerService TelephonyManager.CALL_STATE_RINGING","tingzhi");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLLog.i("PlayerService onCallStateChanged",e.toString());
                }
                break;
        }
    }
}
}
