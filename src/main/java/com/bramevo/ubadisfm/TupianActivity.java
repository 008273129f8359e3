/*
 * Shows pictures fetched from a server as full-screen pages that the user turns by dragging.
 * getdata posts the current audio id and parses the JSON reply into itemlist, adding a default
 * picture when the list is empty or the call fails. It then signals UiHandler, which resets the
 * indexes, sets count and loads picture 0 on a worker thread. Each touch-down moves currentIndex
 * one step and loads that picture into the next-page canvas on a new thread, and a turn that is
 * let go restores the saved index and bitmap. loadImage and the touch listener share currentIndex
 * and currentBitmap under the activity's lock.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.model.AdModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("WrongCall")
public class TupianActivity extends Activity
{
    private Bitmap mCurPageBitmap, mNextPageBitmap; //当前页的Bitmap，下一页的Bitmap
    private Canvas mCurPageCanvas, mNextPageCanvas; //当前绘图页，下一页的Canvas
    private PagerFactory pagerFactory;   //绘图工厂
    private Pager pager;    //定义翻页的View的实现类
    private int screenWidth, screenHeight;  //屏幕的宽和高

    /**
     * Replaced as a whole by the parsed server list on the OkHttp callback thread, then read by
     * loadImage and the handler; it gets one default entry whenever it would be left empty.
     */
    private List<AdModel> itemlist = new ArrayList<>();
    /**
     * Number of pages; stays 0 until UiHandler handles message 0 or 1, and while it is 0 touches
     * are not consumed and loadImage returns at once.
     */
    private int count = 0;

    private static final String[] pages = {
            "http://img.redocn.com/sheying/20140902/caodishangtingbadesongshu_3001171.jpg",
            "http://img.redocn.com/sheying/20190821/linjiancaodi_10530352.jpg",
            "http://img.redocn.com/sheying/20151219/linjianxiaolu_5624712.jpg"};
    /**
     * Scaled bitmap of the page at currentIndex; loadImage sets it only when its index still
     * matches, and each touch-down redraws it into the current-page canvas.
     */
    private Bitmap currentBitmap;
    /**
     * Size of the list as the server sent it, before any default picture is added; 0 here makes
     * message 2 show a fixed toast instead of the position.
     */
    int itemCount = 0;

    private int currentIndex = 0;
    /**
     * Index saved at touch-down so that a turn which does not complete can roll back to it.
     */
    private int lastIndex = 0;
    /**
     * Created while the activity is constructed, so its messages are handled on the main thread;
     * the network callback and the loader threads post to it.
     */
    public UiHandler handler = new UiHandler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tupianactivity);
        // Published in Constants so other code can reach this activity while it lives; onDestroy
        // clears it.
        Constants.TUPIAN = this;
        initView();
        new IntentFilter();
        // Starts the asynchronous fetch; pages become usable only once its result reaches
        // UiHandler.
        getdata("");


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Constants.TUPIAN = null;
    }

    /**
     * Builds the page-turn view at full screen size and two screen-sized ARGB bitmaps with
     * canvases, one for the current page and one for the page being turned to.
     */
    private void initView() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        pager = new Pager(this, screenWidth, screenHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(pager, layoutParams);

        mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888); //创建位图
        mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);     //创建位图
        mCurPageCanvas = new Canvas(mCurPageBitmap);  //创建画布
        mNextPageCanvas = new Canvas(mNextPageBitmap); //创建画布
        pagerFactory = new PagerFactory(getApplicationContext());
        // The current bitmap is given for both pages here; each later loadImage passes the two
        // separate bitmaps.
        pager.setBitmaps(mCurPageBitmap, mCurPageBitmap);    //参数：当前Bitmap，下一页Bitmap

        pager.setOnTouchListener(new View.OnTouchListener()
        {
            private Bitmap lastBitmap = null;

            public boolean onTouch(View v, MotionEvent event)
            {
                if (count == 0)
                    return false;
                try {
                if (v == pager)
                {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pager.calcCornerXY(event.getX(), event.getY());
                        //记录当前页，以便翻页失败时恢复
                        lastBitmap = currentBitmap;
                        lastIndex = currentIndex;

                        // Redraws the last loaded picture into the current-page canvas so the page
                        // being lifted shows what was on screen.
                        pagerFactory.onDraw(mCurPageCanvas, currentBitmap);
                        if (pager.DragToRight()) {   //向右拖动：翻到上一页
                            if (currentIndex == 0) {
                                return false;
                            }
                            pager.abortAnimation();
                            currentIndex--;
                            // The load blocks on the network or cache, so it runs off the main
                            // thread; it reads currentIndex when it runs, not when the thread is
                            // made.
                            Thread loadTask = new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    loadImage(mNextPageCanvas, currentIndex);
                                }
                            });
                            loadTask.start();

                        } else {
                            // On the last page, for example count 3 and index 2, there is no next
                            // picture and the drag is not handled.
                            if (currentIndex + 1 == count) {
                                return false;
                            }
                            pager.abortAnimation();
                            currentIndex++;
                            Thread loadTask = new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    loadImage(mNextPageCanvas, currentIndex);
                                }
                            });
                            loadTask.start();

                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!pager.canDragOver()) {  //不能翻页
                            // Takes the same activity lock as loadImage, so a load that finishes
                            // later sees the restored index and does not overwrite currentBitmap.
                            synchronized (TupianActivity.this) {
                                currentIndex = lastIndex;
                                currentBitmap = lastBitmap;
                            }
                        }
                    }
                    // The pager handles the gesture itself and its result decides whether the
                    // event is consumed; any exception above ends in returning false.
                    return pager.doTouchEvent(event);
                }
                } catch (Exception ex) {

                }
                return false;

            }
        });
    }

    /**
     * Loads the picture at index, scales it to screen size and draws it into canvas, then hands
     * both page bitmaps to the pager and asks for a redraw from this worker thread. Any exception,
     * such as a null bitmap from the loader, is swallowed and leaves the pages as they were.
     */
    private void loadImage(Canvas canvas, int index) {
        try {
            if (count == 0)
                return;
            if (index >= itemlist.size())
                return;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true).build();
            // Posts the position toast before the download, so it shows currentIndex as it is when
            // the main thread handles the message.
            handler.sendEmptyMessage(2);

            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(itemlist.get(index).getUrl(), options);

            // 缩放到屏幕大小
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Width and height scale separately, so the aspect ratio is not kept: a 1000x1000
            // picture on a 1080x1920 screen gets factors 1.08 and 1.92 and fills the screen.
            float scaleWidth = ((float)screenWidth/bitmapWidth);
            float scaleHeight = ((float)screenHeight/bitmapHeight);
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0,bitmapWidth,bitmapHeight,matrix,true);

            // Inside this method this is the activity, so this is the same lock the touch-up
            // rollback takes.
            synchronized (this) {
                if (index == currentIndex) // not after a turn that was let go
                    currentBitmap = scaled;
            }
            // Drawing happens even for a stale index, into whichever canvas the caller passed.
            pagerFactory.onDraw(canvas, scaled);
            pager.setBitmaps(mCurPageBitmap, mNextPageBitmap);
            pager.postInvalidate();
        } catch (Exception ex) {

        }
    }


    /**
     * Posts the audio id from Constants.neirongid as a form field; the reply is handled on
     * OkHttp's background thread and reaches the UI only through handler messages.
     */
    public void getdata(String id) {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("audioId", Constants.neirongid + "")
                .build();

        String url = "http://radio.example/api//postsAudio/getAttachmentListByAudioId?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";

        final Request request = new Request.Builder()
                .url(url).post(body)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: message 0 adds the default picture and then loads it like a
                // normal list.
                handler.sendEmptyMessage(0);
            }

            void initdata(String content) {
                try {
                    JSONObject json = JSON.parseObject(content);
                    // Only a code of "1" counts as success; a missing code or data field throws
                    // and ends in message 0.
                    if (json.get("code").toString().equals("1")) {
                        String data = json.get("data").toString();
                        itemlist = JSON.parseObject(data, new TypeReference<List<AdModel>>(){});
                        // Taken before the default is added, so an empty reply leaves itemCount 0
                        // while count becomes 1.
                        itemCount = itemlist.size();
                        if (itemlist.size() == 0)
                        {
                            AdModel ad = new AdModel();
                            ad.setUrl("http://radio.example/static/defalutimg.png");
                            itemlist.add(ad);
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        // Any other code keeps the existing list and only adds the default picture
                        // when that list is empty.
                        if (itemlist.size() == 0)
                        {
                            AdModel ad = new AdModel();
                            ad.setUrl("http://radio.example/static/defalutimg.png");
                            itemlist.add(ad);
                        }
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string on the callback thread.
                initdata(response.body().string());
            }
        });
    }

    /**
     * Message 0 follows a failure, 1 a usable list, and 2 each picture load, to show the position.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // no list: the default picture, as for an empty one
                    if (itemlist.size() == 0)
                    {
                        AdModel ad = new AdModel();
                        ad.setUrl("http://radio.example/static/defalutimg.png");
                        itemlist.add(ad);
                    }
                // Case 0 has no break and continues here: both indexes go back to the first page
                // and count takes the list size, which enables touches.
                case 1:
                    currentIndex = 0;
                    lastIndex = 0;
                    count = itemlist.size();
                    Thread loadTask = new Thread(new Runnable()
                    {
                        public void run()
                        {

                            loadImage(mCurPageCanvas,0);

                        }
                    });
                    loadTask.start();
                    break;
                case 2:

                    if (itemCount == 0)
                    {
                        Constants.ToastShow("\u1832\u1826\u1837 \u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1826\u182d\u1821\u1822");
                    }
                    else
                    {
                        // Shows the one-based position, so currentIndex 1 with 3 items gives "2/3"
                        // followed by a fixed suffix.
                        Constants.ToastShow((currentIndex + 1) +"/" + itemlist.size() + "\u1828\u1822\u182d\u1824\u1837");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reads the "id" extra from intents whose action matches this activity's name.
     */
    private class MyBroadcastReciver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.briterel.ubadisfm.TupianActivity"))
            {
                String name = intent.getStringExtra("id");
            }
        }
    }
}
