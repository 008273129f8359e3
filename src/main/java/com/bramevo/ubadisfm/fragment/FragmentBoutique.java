/*
 * Shows recommended items in a list topped by a slide banner, both loaded for the id in
 * Constants.fenlei_id. onCreateView inflates the layout once, finds mainList and inflates head
 * before checking the network. It then starts getExcellentTerms and getExcellentSlideList, whose
 * OkHttp callbacks parse the replies into itemlist and slidelist on worker threads. Each callback
 * sends message 2 or 3 to handler, which builds a BoutiqueAdapter, or fills the banner found
 * inside head and adds head as a list header, in whichever order the replies come. binddate
 * performs the same two fetches synchronously through HttpRequestUtil, filling the same fields
 * without sending any message.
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
import com.bramevo.ubadisfm.adapter.BoutiqueAdapter;
import com.bramevo.ubadisfm.adapter.CommonAdapter;
import com.bramevo.ubadisfm.model.BoutiqueItem;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.model.Slide;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.HttpRequestUtil;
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

public class FragmentBoutique extends Fragment {
    private View view, head;
    ArrayList<View> views;
    CommonAdapter commonAdapter;
    private Context context;
    private ListView mainList;
    private ArrayList<BoutiqueItem> boutique = new ArrayList<>();
    /**
     * Null until a terms reply with code "1" is parsed; message 2 checks for null first.
     */
    private List<HomeHot> itemlist;
    /**
     * Null until a slide reply with code "1" is parsed; in that case message 3 gives the banner an
     * empty list.
     */
    private List<Slide> slidelist;
    ProgressLayout progressLayout;


    public class UiHandler extends Handler {
        public UiHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    //精品推荐数据
                    if (itemlist != null) {
                        // The adapter receives itemlist directly and uses frag_boutique_item2 for
                        // each row.
                        commonAdapter = new BoutiqueAdapter(context,itemlist, R.layout.frag_boutique_item2);
                        mainList.setAdapter(commonAdapter);
                    }
                    // Runs whether or not a list arrived, so the spinner is always dismissed on
                    // message 2.
                    progressLayout.showContent();
                    break;
                case 3:
                    // A fresh list is built on each message 3, so pages from an earlier message
                    // are not carried over.
                    views = new ArrayList<>();
                    // The banner is looked up inside head each time rather than kept in a field.
                    Banner pager = (Banner) head.findViewById(R.id.my_view_pager);
                    if (slidelist != null) {
                        for (Slide s : slidelist) {
                            // One ImageViewEx per slide, in list order, showing its picture and
                            // keeping its URL in im.url.
                            ImageViewEx im = new ImageViewEx(context);
                            im.setImg(s.getSlidePic() + "");
                            im.url = s.getSlideUrl();
                            Log.e("guanggao:", im.url + "");
                            views.add(im);
                        }
                    }
                    pager.setViewPagerViews(views);
                    // head, with the banner inside it, becomes the list header only once the slide
                    // reply has been handled.
                    mainList.addHeaderView(head);
                    // The listener body is empty, so tapping a row does nothing here.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                    // Either message can hide the spinner first, so content may show before the
                    // other list arrives.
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
     * Posts Constants.fenlei_id as termId and parses on the OkHttp worker thread. Message 2 is
     * sent whether or not a usable list came back, also on an IOException.
     */
    public void getExcellentTerms() {
        // Runs on the calling thread before the request is queued, so it must be called on the UI
        // thread.
        progressLayout.showProgress();
        OkHttpClient okHttpClient=new OkHttpClient();
        // Concatenating with "" turns the stored id into the form value.
        FormBody fb=new FormBody.Builder().add("termId",""+Constants.fenlei_id).build();
        String url="http://radio.example/api/terms/getExcellentTerms?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request=new Request.Builder().url(url).post(fb).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole reply into one string before parsing.
                String rst=response.body().string();
                initdata(rst);
                handler.sendEmptyMessage(2);
            }
            void initdata(String rst){
                try{
                    JSONObject json = JSON.parseObject(rst);
                    // A reply without "code" makes get return null and toString throw; the catch
                    // leaves itemlist unchanged.
                    String code = json.get("code").toString();
                    if(code.equals("1")) {
                        String data = json.get("data").toString();
                        // Here data holds the array itself; the TypeReference makes fastjson build
                        // HomeHot elements.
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
     * Posts the same termId to the slide endpoint; message 3 follows both an IOException and any
     * completed response.
     */
    public void getExcellentSlideList() {
        progressLayout.showProgress();
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody fb=new FormBody.Builder().add("termId",""+Constants.fenlei_id).build();
        String url="http://radio.example/api/slide/getExcellentSlideList?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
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
                        // Replaced only when code is "1"; otherwise slidelist keeps its earlier
                        // value, which is null on first load.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Uses the application context, reassigned on every call; both adapters and the slide
            // views are built with it.
            context = getActivity().getApplicationContext();
            // The layout and both requests are created only on the first call for this instance.
            if (view == null) {
                view = inflater.inflate(R.layout.frag_boutique, null);
                progressLayout =(ProgressLayout)view.findViewById(R.id.progress_layout);
                progressLayout.showProgress();
                // mainList and head are set before the network check, so they exist on every path
                // past inflation.
                mainList = (ListView) view.findViewById(R.id.main_list);
                head = inflater.inflate(R.layout.frag_boutique_item1, null);
                // Without network no request is made and the spinner stays; later calls skip this
                // block because view is set.
                if(!Constants.isNetworkAvailable())
                {
                    Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
                    return view;
                }
                // Both requests are queued together, so messages 2 and 3 can arrive in either
                // order.
                getExcellentTerms();
                getExcellentSlideList();
            }
        } catch (Exception ex) {
            DLLog.i("FragmentBoutique onCreateView",ex.toString());
        }

        return view;
    }
    /**
     * Runs both fetches one after the other on the calling thread through
     * HttpRequestUtil.sendPost, whose returned text is parsed here. It fills itemlist and
     * slidelist but sends nothing to handler, so the views are not updated by this method.
     */
    public void binddate(){
        //精品推荐数据
        try {
            if(!Constants.isNetworkAvailable())
            {
                Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
                return;
            }
            String appurl = "http://radio.example/api/terms/getExcellentTerms";
            // The same form parameters are used for both posts.
            String params = "key=youkeyid";
            String rst = HttpRequestUtil.sendPost(appurl, params, false);
            JSONObject json = JSON.parseObject(rst);
            String data = "";
            // A reply that is not JSON, or has no code, throws here and jumps to the catch, so the
            // slide fetch below is then skipped.
            String code = json.get("code").toString();
            Log.e("getExcellentTerms", rst);
            Log.e("code", code);
            Log.e("data", data);
            if (code.equals("1")) {
                // As in getExcellentTerms, the list sits directly under data.
                data = json.get("data").toString();
                itemlist = JSON.parseObject(data,
                        new TypeReference<List<HomeHot>>() {
                        });
            }
            //幻灯数据
            appurl = "http://radio.example/api/slide/getExcellentSlideList";
            // The slide request runs even when the terms reply's code was not "1".
            rst = HttpRequestUtil.sendPost(appurl, params, false);
            json = JSON.parseObject(rst);
            code = json.get("code").toString();
            if (code.equals("1")) {
                data = json.get("data").toString();
                // The TypeReference makes fastjson build Slide elements for the banner.
                slidelist = JSON.parseObject(data,
                        new TypeReference<List<Slide>>() {
                        });
            }
        } catch (Exception e) {
            // Any failure is only logged; fields set before the failing step keep their new
            // values.
            DLLog.i("FragmentBoutique binddate",e.toString());
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
