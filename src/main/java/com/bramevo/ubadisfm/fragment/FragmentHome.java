/*
 * Builds a home screen whose list header holds a banner pager, a featured album and six tiles, and
 * whose rows come from a term list fetched from the server. init starts four asynchronous OkHttp
 * requests. Each callback runs on a background thread, parses the JSON into one field (itemlist,
 * slidelist, postlist or homehot) and then posts a numbered message to UiHandler, which binds that
 * field to views on the handler's thread. Failures post message 2, which only hides the progress
 * spinner. Showing the fragment again posts message 1, so init runs again and every section is
 * fetched and bound anew.
 */
package com.bramevo.ubadisfm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.CategoyListActivity;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.MGLPlayerMainActivity;
import com.bramevo.ubadisfm.adapter.CommonAdapter;
import com.bramevo.ubadisfm.adapter.HomeAdapter;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.model.Slide;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;
import com.bramevo.ubadisfm.utils.NetConnection;
import com.bramevo.ubadisfm.utils.ProgressLayout;
import com.bramevo.ubadisfm.view.Banner;
import com.bramevo.ubadisfm.view.ImageTextView;
import com.bramevo.ubadisfm.view.ImageViewEx;
import com.bramevo.ubadisfm.view.MGTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentHome extends Fragment {
    private ListView mainList;
    CommonAdapter commadapter;
    Context context;
    private View view;
    private View head;
    /**
     * Rows of the main list. It is replaced whole by getitemlist or binddate when a response has
     * code 1, otherwise kept, and message 3 reads it to build a fresh adapter.
     */
    private List<HomeHot> itemlist = new ArrayList<>();
    /**
     * Banner entries, written from getslidelist's callback thread and turned into image views by
     * message 4, and by init from whatever an earlier fetch left.
     */
    private List<Slide> slidelist =  new ArrayList<>();
    /**
     * Section shown in the header's titled tile grid. It stays null until a code-1 response from
     * gethomehot arrives, and message 6 skips binding while it is null.
     */
    private HomeHot homehot =  null;
    /**
     * Featured albums, of which only the first element is shown, by message 5.
     */
    private List<Post> postlist =  new ArrayList<>();
    /**
     * Album bound into the header and read again when its row is tapped, so a tap uses the post
     * current at click time, not at bind time.
     */
    Post post =  null;
    /**
     * Image views handed to the banner; init replaces the list and message 4 clears and refills
     * it.
     */
    ArrayList<View> views;
    Banner pager;
    public ProgressLayout progressLayout;

    /**
     * Built in the field initializer, so it binds to the looper of the thread constructing the
     * fragment; every view change caused by a network callback goes through it.
     */
    public UiHandler handler = new UiHandler();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only when becoming visible: message 1 runs init after a 10 ms delay, so every section is
        // fetched and bound again each time the fragment is shown.
        if (!hidden) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 10);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, final Bundle savedInstanceState) {
        try {
            // The view is inflated and wired once and reused on later calls, so listeners are set
            // only once and the header is added a single time.
            if (view == null) {
                view = inflater.inflate(R.layout.frag_home, null);
                mainList = (ListView) view.findViewById(R.id.main_list);
                // The header is inflated without a parent and attached to the list below; messages
                // 4 to 6 look up the banner, album and tile views inside it.
                head = inflater.inflate(R.layout.frag_home_item1, null);

                progressLayout = (ProgressLayout) view.findViewById(R.id.progress_layout);
                // The spinner stays until a handler message calls showContent; if the network
                // check below fails, init never runs and nothing hides it.
                progressLayout.showProgress();
                // The application context is kept for building the adapter and banner images later
                // from the handler.
                context = this.getActivity().getApplicationContext();
                views = new ArrayList<View>();
                pager = (Banner) head.findViewById(R.id.my_view_pager);
                // The header is added before any adapter is set (that happens in message 3), which
                // ListView requires on older platform versions.
                mainList.addHeaderView(head);

                mainList.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                Object hot = parent.getItemAtPosition(position); // a section's HomeHot (the header has none)
                                // A header tap keeps the previous fenlei_id but still opens
                                // CategoyListActivity.
                                if (hot instanceof HomeHot) Constants.fenlei_id = ((HomeHot) hot).getTermId();
                                Intent intent = new Intent(getActivity(), CategoyListActivity.class);
                                startActivity(intent);
                            }
                        });

                // Without a connection only a toast is shown and init is skipped; onHiddenChanged
                // can still call init later without checking the network.
                if (!Constants.isNetworkAvailable()) {
                    Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
                } else {
                    init();
                }
            }
        }catch(Exception ex){
            // Any exception while building is logged, and the view built so far, or null, is
            // returned.
            DLLog.i("FragmentHome onCreateView", ex.toString());
        }
        return view;
    }

    /**
     * The four requests are only enqueued here and their callbacks have not run yet. The banner
     * binding below therefore uses data from earlier fetches, and message 4 redoes it when slides
     * arrive.
     */
    public void init(){
        try{
            //加载网络资源
            gethomehot();
            getpostlist();
            getslidelist();
            getitemlist();
            initData(1);
            // slidelist holds the result of an earlier code-1 slide response, or the initial empty
            // list, so the banner may get no images until message 4 rebuilds it.
            views = new ArrayList<View>();
            if (slidelist != null)
                for(Slide s:slidelist){
                    ImageViewEx image = new ImageViewEx(getActivity());
                    image.setImg("" + s.getSlidePic());
                    image.url =s.getSlideUrl();
                    views.add(image);
                }
            // pager comes from the header, and the null check covers a header layout without
            // my_view_pager.
            if (pager != null)
                pager.setViewPagerViews(views);

        }catch(Exception e){
            DLLog.i("FragmentHome init", e.toString());
        }

    }
    private void initData(int uid) {
        String url = "http://www.audioapp.example/api/main/getMainTerms";
        Map<String, String> params = new HashMap<>();
        params.put("types", "0");
        params.put("isonsail", "0");
        params.put("rowStart", "0");
        params.put("rowEnd", "20");
        new NetConnection(url, "post",
                new NetConnection.SuccessCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }
                },
                new NetConnection.FailCallback() {
                    @Override
                    public void onFail() {

                    }
                },
                params);

    }


    /**
     * Fetches the same sections as the four asynchronous methods, one after another through
     * HttpRequestUtil.sendPost, and writes the same fields without binding any views. Its first
     * step enqueues getitemlist, whose callback may overwrite itemlist after this method's own
     * result.
     */
    public void binddate() {
        try {
            getitemlist();
            if(!Constants.isNetworkAvailable()){
                Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
            }else{
                String url = "http://www.audioapp.example/api/main/getMainTerms";
                String para = "key=youkeyid";
                String result  = HttpRequestUtil.sendPost(url, para, false);
                JSONObject jsonobject = JSON.parseObject(result);
                // get("code").toString() gives "1" whether the server sends the number 1 or the
                // string "1". A missing code throws a NullPointerException, caught below, which
                // abandons the remaining requests.
                String code = jsonobject.get("code").toString();
                String data ;
                if (code.equals("1")) {
                    data = jsonobject.get("data").toString();
                    itemlist = JSON.parseObject(data, new TypeReference<List<HomeHot>>() {
                    });
                }
                /*
                 * 获取最热分类
                 *
                 * */
                result  = HttpRequestUtil.sendPost("http://www.audioapp.example/api/main/getMainHisTermPro", para, false);
                jsonobject = JSON.parseObject(result);
                code = jsonobject.get("code").toString();
                if (code.equals("1")) {
                    data = jsonobject.get("data").toString();
                    homehot = JSON.parseObject(data, HomeHot.class);
                }
                /*
                 * 获取精品推荐专辑
                 *
                 * */
                result  = HttpRequestUtil.sendPost("http://www.audioapp.example/api/main/getMainSpecificPro", para, false);
                jsonobject = JSON.parseObject(result);
                code = jsonobject.get("code").toString();
                if (code.equals("1")) {
                    data = jsonobject.get("data").toString();
                    // For this endpoint data is an object and the album array sits under its
                    // content key, e.g. {"code":1,"data":{"content":[...]}}.
                    data = JSON.parseObject(data).get("content").toString();
                    Log.e("getMainSpecificPro",data);
                    postlist = JSON.parseObject(data, new TypeReference<List<Post>>() {
                    });
                }

                /*
                 * 获取最热分类
                 *
                 * */
                result  = HttpRequestUtil.sendPost("http://www.audioapp.example/api/main/getMainHisTermPro", para, false);
                Log.e("getMainHisTermPro1", result);
                jsonobject = JSON.parseObject(result);
                code = jsonobject.get("code").toString();
                if (code.equals("1")) {
                    data = jsonobject.get("data").toString();
                    Log.e("getMainHisTermPro1",data);
                    homehot = JSON.parseObject(data, HomeHot.class);
                }
                /*
                 * 获取轮播图片
                 *
                 * */
                result  = HttpRequestUtil.sendPost("http://www.audioapp.example/api/main/getMainSlideList", para, false);
                jsonobject = JSON.parseObject(result);
                code = jsonobject.get("code").toString();
                if (code.equals("1")) {
                    data = jsonobject.get("data").toString();
                    slidelist = JSON.parseObject(data, new TypeReference<List<Slide>>() {
                    });
                }



            }
        } catch (Exception ex) {
            ex.printStackTrace();
                DLLog.i("FragmentHome binddate", ex.toString());

        }
    }

    /**
     * Enqueues the term-list request. The callback runs on an OkHttp background thread, so it only
     * writes itemlist and leaves view work to message 3.
     */
    public void getitemlist(){
        // Each of the four fetches shows the spinner and each handled response hides it, so the
        // first response to arrive reveals the content while the others are still pending.
        progressLayout.showProgress();
        // A new client is built on each call, and the request is a form POST with a single name
        // field.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("name","dsd").build();
        String url = "http://www.audioapp.example/api/main/getMainTerms?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder().url(url).post(formBody).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On an I/O failure itemlist keeps its old value and message 2 only hides the
                // spinner.
                handler.sendEmptyMessage(2);
            }
            void initdata(String json) {
                try {
                    JSONObject jsonobject = JSON.parseObject(json);
                    String code = jsonobject.get("code").toString();
                    String data;
                    // Only a code of "1" replaces the list. Other codes, or a parse error caught
                    // below, leave the previous list in place.
                    if (code.equals("1")) {
                        data = jsonobject.get("data").toString();
                        itemlist = JSON.parseObject(data, new TypeReference<List<HomeHot>>() {});
                    }
                }catch(Exception ex){

                    ex.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body can be
                // consumed only once.
                String json = response.body().string();
                initdata(json);
                // Message 3 is sent even when parsing failed, so the adapter is rebuilt from
                // whatever itemlist holds.
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Same flow as getitemlist, but for the banner slides, ending with message 4.
     */
    public void getslidelist(){
        progressLayout.showProgress();
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("name","dsd").build();
        String url = "http://www.audioapp.example/api/main/getMainSlideList?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder().url(url).post(formBody).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }
            void initdata( String json) {
                try {
                    JSONObject jsonobject = JSON.parseObject(json);
                    String code = jsonobject.get("code").toString();
                    String data;
                    if (code.equals("1")) {
                        data = jsonobject.get("data").toString();
                        // Expected shape: {"code":"1","data":[slide, ...]}, with data parsed
                        // straight into a list.
                        slidelist = JSON.parseObject(data, new TypeReference<List<Slide>>() {});
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                initdata(json);
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Same flow again for the featured albums, ending with message 5.
     */
    public void getpostlist(){
        progressLayout.showProgress();
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("name","dsd").build();
        String url = "http://www.audioapp.example/api/main/getMainSpecificPro?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder().url(url).post(formBody).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }
            void initdata( String json) {
                try {
                    JSONObject jsonobject = JSON.parseObject(json);
                    String code = jsonobject.get("code").toString();
                    String data;
                    if (code.equals("1")) {

                        data = jsonobject.get("data").toString();
                        // Here data is an object, and the album array is read from its content key
                        // before being parsed into Post items.
                        data = JSON.parseObject(data).get("content").toString();
                        Log.e("getMainSpecificPro",data);
                        postlist = JSON.parseObject(data, new TypeReference<List<Post>>() {});
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                initdata(json);
                handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Same flow for the hot section, ending with message 6.
     */
    public void gethomehot(){
        progressLayout.showProgress();
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("name","dsd").build();
        String url = "http://www.audioapp.example/api/main/getMainHisTermPro?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder().url(url).post(formBody).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }
            void initdata( String json) {
                try {
                    JSONObject jsonobject = JSON.parseObject(json);
                    String code = jsonobject.get("code").toString();
                    String data;
                    if (code.equals("1")) {

                        data = jsonobject.get("data").toString();
                        Log.e("getMainHisTermPro1",data);
                        // data is a single object here, parsed into one HomeHot rather than a
                        // list.
                        homehot = JSON.parseObject(data, HomeHot.class);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                initdata(json);
                handler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * Dispatches on msg.what: 1 reruns init, 2 hides the spinner after a failure, and 3 to 6 bind
     * itemlist, slidelist, postlist and homehot in that order. Every case except 1 ends by showing
     * the content.
     */
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    init();
                    break;
                case 2:
                    progressLayout.showContent();
                    break;
                case 3:
                    // A new HomeHot adapter is built each time rather than the old one being
                    // updated, so each new fetch replaces the list rows.
                    commadapter = new HomeAdapter(context, itemlist, R.layout.frag_home_item2);
                    mainList.setAdapter(commadapter);
                    progressLayout.showContent();
                    break;

                case 4:
                    //viewPager轮播图片
                    views.clear();
                    // views is cleared first so repeated slide responses do not add duplicate
                    // images.
                    if (slidelist != null)
                        for(Slide s:slidelist){
                            ImageViewEx image = new ImageViewEx(context);
                            image.setImg("" + s.getSlidePic());
                            image.url =s.getSlideUrl();
                            views.add(image);
                        }
                    pager.setViewPagerViews(views);
                    progressLayout.showContent();
                    break;
                case 5: //描述专辑
                    // Only the first album is shown. An empty list keeps the previously bound
                    // post, and if none was ever bound the header is left as it is.
                    if (postlist.size() > 0)
                        post = postlist.get(0);
                    if (post != null) {
                        //专辑海报
                        final ImageViewEx tezhi_img = (ImageViewEx) head.findViewById(R.id.jingpin_imageView1);
                            tezhi_img.setImg("" + post.getUrl());
                        //专辑名称
                        final MGTextView biaoti = (MGTextView) head.findViewById(R.id.home_item2_biaoti);
                        biaoti.setText(post.getPostTitle());
                        biaoti.mMultiline = true;
                        //专辑主讲人
                        final MGTextView home_item2_zhujiang = (MGTextView) head.findViewById(R.id.home_item2_zhujiang);
                        home_item2_zhujiang.mMultiline = true;
                        home_item2_zhujiang.setText(post.getPostSource());
                        //专辑集数
                        final MGTextView home_item2_jishu = (MGTextView) head.findViewById(R.id.home_item2_jishu);
                        home_item2_jishu.setText(String.valueOf(post.getAudioCount()));
                        //专辑介绍
                        final MGTextView home_item2_jieshao = (MGTextView) head.findViewById(R.id.home_item2_jieshao);
                        home_item2_jieshao.mMultiline = true;
                        home_item2_jieshao.setText(post.getPostContent());
                        //播放事件
                        final LinearLayout albumRow = (LinearLayout) head.findViewById(R.id.remmo);
                        // This is set again on every message 5; setOnClickListener replaces the
                        // earlier listener, so taps do not stack.
                        albumRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getActivity(), MGLPlayerMainActivity.class);
                                Bundle bundle = new Bundle();
                                // The id is sent as a string extra under post_id, made by
                                // concatenating it with an empty string.
                                bundle.putString("post_id", "" + post.getId());
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                    }
                    progressLayout.showContent();
                    break;
                case 6://最热分类
                    if (homehot != null) {
                        //标题分类
                        final MGTextView home_item_title = (MGTextView) head.findViewById(R.id.home_item_title);
                        home_item_title.setText(homehot.getName());
                        //前6张图
                        for (int i = 0; i < homehot.getContent().size(); i++) {
                            if (i == 0) {
                                Post p = homehot.getContent().get(i);
                                ImageTextView tile = (ImageTextView) head.findViewById(R.id.ImageTextView01);
                                tile.uploadImg("" + p.getUrl());
                                tile.setTitle(p.getSubTitle());
                                tile.work_id = p.getId();
                            }
                            if (i == 1) {
                                Post p = homehot.getContent().get(i);
                                ImageTextView tile = (ImageTextView) head.findViewById(R.id.ImageTextView02);
                                tile.uploadImg("" + p.getUrl());
                                tile.setTitle(p.getSubTitle());
                                tile.work_id = p.getId();
                            }
                            if (i == 2) {
                                Post p = homehot.getContent().get(i);
                                ImageTextView tile = (ImageTextView) head.findViewById(R.id.ImageTextView03);
                                tile.uploadImg("" + p.getUrl());
                                tile.setTitle(p.getSubTitle());
                                tile.work_id = p.getId();
                            }
                            if (i == 3) {
                                Post p = homehot.getContent().get(i);
                                ImageTextView tile = (ImageTextView) head.findViewById(R.id.ImageTextView011);
                                tile.uploadImg("" + p.getUrl());
                                tile.setTitle(p.getSubTitle());
                                tile.work_id = p.getId();
                            }
                            if (i == 4) {
                                Post p = homehot.getContent().get(i);
                                ImageTextView tile = (ImageTextView) head.findViewById(R.id.ImageTextView022);
                                tile.uploadImg("" + p.getUrl());
                                tile.setTitle(p.getSubTitle());
                                tile.work_id = p.getId();
                            }
                            if (i == 5) {
                                Post p = homehot.getContent().get(i);
                                ImageTextView tile = (ImageTextView) head.findViewById(R.id.ImageTextView033);
                                tile.uploadImg("" + p.getUrl());
                                tile.setTitle(p.getSubTitle());
                                tile.work_id = p.getId();
                            }
                        }
                    }
                    progressLayout.showContent();
                    break;
                default:
                    break;
            }
        }
    }
}
