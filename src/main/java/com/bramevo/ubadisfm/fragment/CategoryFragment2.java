/*
 * Shows a list of child categories under a slide banner, both loaded for the id held in
 * Constants.fenlei_id. onCreateView inflates the layout once and, when the network is present,
 * calls initView. initView wires up the list, header and banner, then starts two independent
 * OkHttp requests. getChildTermsList fills itemlist and sends message 2, and getSlideListByCid
 * fills slidelist and sends message 3; UiHandler applies each result on its own thread. The two
 * replies can arrive in either order, and whichever is handled first hides the progress indicator.
 * views, head and pager must be assigned before either request runs, which initView does first.
 */
package com.bramevo.ubadisfm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.adapter.CategoryAdapter;
import com.bramevo.ubadisfm.adapter.CommonAdapter;
import com.bramevo.ubadisfm.model.BoutiqueItem;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.model.Slide;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.ProgressLayout;
import com.bramevo.ubadisfm.view.Banner;
import com.bramevo.ubadisfm.view.ImageViewEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CategoryFragment2 extends Fragment {
    Banner pager;
    private View view, head;
    /**
     * Banner pages; created empty in initView and appended to when message 3 is handled.
     */
    ArrayList<View> views;
    CommonAdapter commonAdapter;
    private Context context;
    private ListView mainList;
    private ArrayList<BoutiqueItem> boutique = new ArrayList<>();
    /**
     * Stays null until a reply with code "1" is parsed; message 2 checks for null before building
     * an adapter.
     */
    private List<HomeHot> itemlist;
    /**
     * Starts as an empty list, so a failed slide request still gives the banner an empty page
     * list; the null check below covers a null parse result.
     */
    private List<Slide> slidelist = new ArrayList<>();
    ProgressLayout progressLayout;
    String id = "0";

    public class UiHandler extends Handler {
        public UiHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    //精品推荐数据
                    if (itemlist != null) {
                        // The adapter receives itemlist directly and inflates frag_boutique_item2
                        // for each row.
                        commonAdapter = new CategoryAdapter(context,itemlist, R.layout.frag_boutique_item2);
                        mainList.setAdapter(commonAdapter);
                    }
                    // Hides the spinner even when no list arrived, and possibly before the slides
                    // are in.
                    progressLayout.showContent();
                    break;
                case 3:
                    if (slidelist != null) {
                        for (Slide s : slidelist) {
                            // Creates one ImageViewEx per slide, in list order; the picture is
                            // shown and the slide's URL is kept in im.url.
                            ImageViewEx im = new ImageViewEx(context);
                            // Concatenating with "" passes a String whatever type getSlidePic
                            // returns.
                            im.setImg(s.getSlidePic() + "");
                            im.url = s.getSlideUrl();
                            Log.e("guanggao:", im.url + "");
                            views.add(im);
                        }
                    }
                    // The banner receives the accumulated list of slide views.
                    pager.setViewPagerViews(views);
                    // head holds the banner, so it is attached as a list header only when message
                    // 3 is handled.
                    mainList.addHeaderView(head);
                    // The listener body is empty, so tapping a row does nothing here.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                    progressLayout.showContent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the fragment and bound to that thread's Looper; both request callbacks post to
     * it.
     */
    public UiHandler handler = new UiHandler();

    /**
     * Posts the current category id as termId; message 2 follows both an IOException and any
     * completed response.
     */
    public void getChildTermsList() {
        // Runs on the calling thread before the request is queued.
        progressLayout.showProgress();
        OkHttpClient okHttpClient=new OkHttpClient();
        // Concatenating with "" turns the stored id into the form value.
        FormBody fb=new FormBody.Builder().add("termId",""+Constants.fenlei_id).build();
        String url="http://radio.example/api//terms/getChildTermsList?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request=new Request.Builder().url(url).post(fb).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure itemlist keeps its earlier value, which is null on first load, so
                // message 2 only dismisses the spinner.
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rst=response.body().string();
                initdata(rst);
                handler.sendEmptyMessage(2);
            }
            void initdata(String rst){
                try{
                    JSONObject json = JSON.parseObject(rst);
                    String code = json.get("code").toString();
                    if(code.equals("1")) {
                        // Here data is itself an object and the list sits under its "content" key.
                        // For example, {"code":"1","data":{"content":[...]}} fills itemlist from
                        // the inner array, whereas the slide reply puts the array directly in
                        // data.
                        JSONObject o=JSON.parseObject(json.get("data").toString());
                        String data = o.get("content").toString();
                        itemlist = JSON.parseObject(data,
                                new TypeReference<List<HomeHot>>() {
                                });
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the same id under the key cid and follows the same pattern as getChildTermsList, but
     * sends message 3.
     */
    public void getSlideListByCid() {
        progressLayout.showProgress();
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody fb=new FormBody.Builder().add("cid",""+Constants.fenlei_id).build();
        String url="http://radio.example/api/slide/getSlideListByCid?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request=new Request.Builder().url(url).post(fb).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rst=response.body().string();
                initdata(rst);
                handler.sendEmptyMessage(3);
            }
            void initdata(String rst){
                try{
                    JSONObject json = JSON.parseObject(rst);
                    String code = json.get("code").toString();
                    if(code.equals("1")) {
                        String data = json.get("data").toString();
                        // Replaces the initial empty list only when code is "1".
                        slidelist = JSON.parseObject(data,
                                new TypeReference<List<Slide>>() {
                                });
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        try {
            // Uses the application context, reassigned on every call even when the view is cached;
            // the adapter and the slide views are built with it.
            context = getActivity().getApplicationContext();
            // The layout and both requests are created only on the first call for this instance.
            if (view == null) {
                view = inflater.inflate(R.layout.frag_boutique, null);
                progressLayout =(ProgressLayout)view.findViewById(R.id.progress_layout);
                progressLayout.showProgress();
                // Without network no request is made and the spinner stays; later calls skip this
                // block because view is set.
                if(!Constants.isNetworkAvailable())
                {
                    Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
                    return view;
                }
                // Any exception thrown inside is caught by initView itself, so the outer catch
                // sees only failures from the code before it.
                initView(view,inflater);
            }
        } catch (Exception ex) {
            DLLog.i("CategoryFragment2 onCreateView",ex.toString());
        }
        return view;
    }

    /**
     * The order matters: mainList, head, views and pager are assigned before the two requests
     * start, because their handler messages use all four.
     */
    private void initView(View view,LayoutInflater inflater) {
        try {
            mainList = (ListView) view.findViewById(R.id.main_list);
            // The header is inflated with no parent; the banner lives inside it and is found on
            // the next lines.
            head = inflater.inflate(R.layout.frag_boutique_item1, null);
            views = new ArrayList<>();
            pager = (Banner) head.findViewById(R.id.my_view_pager);
            // Both requests are queued back to back, and neither waits for the other.
            getChildTermsList();
            getSlideListByCid();
        } catch (Exception e) {
            // A failure here is logged, and any request below the failing step is never started.
            DLLog.i("CategoryFragment2 initView", e.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
