/*
 * Shows a category screen: a banner of slides, used as a list header, above a list of child terms,
 * both for Constants.fenlei_id. initView inflates the header and fires two independent
 * asynchronous POSTs. Each OkHttp callback parses its reply on a worker thread into itemlist or
 * slidelist, then posts its own code, 2 or 3, to UiHandler on both success and failure. On the
 * main thread, UiHandler binds the child terms to mainList through CategoryAdapter for code 2, and
 * fills the banner and attaches the header for code 3. The replies can arrive in either order, and
 * each one hides the progress layout.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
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
import okhttp3.RequestBody;
import okhttp3.Response;

public class CategoyListActivity extends Activity {

    /**
     * Slide image views for the banner; created in initView before any request is made, so that
     * case 3 can append to it.
     */
    ArrayList<View> views;
    /**
     * Stays null until a child-terms reply with code 1 is parsed; while it is null, the handler
     * skips binding.
     */
    private List<HomeHot> itemlist;

    CommonAdapter adapter;
    ProgressLayout progressLayout;
    String id = "0";
    private Context context;
    private View view;
    /**
     * Header inflated in initView that holds the banner; it is added to mainList when the slide
     * reply is handled.
     */
    private View head;
    private ListView mainList;
    /**
     * Stays null until a slide reply with code 1 is parsed.
     */
    private List<Slide> slidelist;
    Banner pager;
    private ArrayList<BoutiqueItem> boutique = new ArrayList<BoutiqueItem>();

    /**
     * Constructed with the activity on the main thread, so its no-argument constructor binds it to
     * the main Looper.
     */
    public UiHandler handler = new UiHandler();

    /**
     * Posts Constants.fenlei_id as termId and returns at once; both onFailure and onResponse
     * deliver the outcome as message 2.
     */
    public void getChildTermsList() {
        progressLayout.showProgress();
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("termId", "" + Constants.fenlei_id)
                .build();
        String url = "http://www.app.example/api/" + "/terms/getChildTermsList?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            // Unlike the slide reply, data here is an object whose content field holds the HomeHot
            // list; a missing field throws inside the try and leaves itemlist as it was.
            void initdata(String jsonData) {
                try {
                    JSONObject json = JSON.parseObject(jsonData);
                    String code = json.get("code").toString();
                    if (code.equals("1")) {
                        String data = json.get("data").toString();
                        JSONObject dataJson = JSON.parseObject(data);
                        String content = dataJson.get("content").toString();

                        itemlist = JSON.parseObject(content, new TypeReference<List<HomeHot>>() {

                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                initdata(response.body().string());
                // Message 2 follows even when parsing failed; on a first failure, the handler
                // finds itemlist still null and only hides the spinner.
                handler.sendEmptyMessage(2);
            }


        });


    }

    /**
     * Same pattern as getChildTermsList, but the parameter is named cid and both outcomes are
     * delivered as message 3.
     */
    public void getSlideListByCid() {
        progressLayout.showProgress();
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("cid", "" + Constants.fenlei_id)
                .build();
        String url = "http://www.app.example/api" + "/slide/getSlideListByCid?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            void initdata(String jsonData) {
                try {
                    JSONObject json = JSON.parseObject(jsonData);
                    String code = json.get("code").toString();
                    if (code.equals("1")) {
                        String data = json.get("data").toString();

                        // Here data is the list itself, so it is parsed straight into Slide
                        // objects.
                        slidelist = JSON.parseObject(data, new TypeReference<List<Slide>>() {

                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                initdata(response.body().string());
                handler.sendEmptyMessage(3);
            }


        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // context must be set before initView, which inflates the header with it; the handler
            // also uses it to build adapters and image views.
            context = this;
            setContentView(R.layout.frag_boutique);
            progressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
            progressLayout.showProgress();
            mainList = (ListView) findViewById(R.id.main_list);
            // Without a network, only a toast is shown; loading still goes ahead and its failure
            // path reaches the handler.
            if (!Constants.isNetworkAvailable()) {
                Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
            }

            Button back = (Button)findViewById(R.id.button1);
            findViewById(R.id.top).setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    finish();
                }
            });


            // Any exception during setup is caught and logged, so the activity stays open with
            // whatever had been built.
            initView();
        } catch (Exception e) {
            DLLog.i("CategoyListActivity onCreateView", e.toString());
        }
    }

    private void initView() {

        try {
            head = LayoutInflater.from(context)
                    .inflate(R.layout.frag_boutique_item1, null);
            views = new ArrayList<View>();
            // The pager lives inside the header view, so it is looked up from head and not from
            // the activity layout.
            pager = (Banner) head.findViewById(R.id.my_view_pager);
            // The two requests run concurrently, and neither waits for the other.
            getChildTermsList();
            getSlideListByCid();

        } catch (Exception e) {
            DLLog.i("initView initView", e.toString());
        }


    }

    public class UiHandler extends Handler {
        public UiHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Child-terms reply: binds the list when it is present, and calls showContent even
                // on failure so the spinner does not outlast the request.
                case 2:
                    if (itemlist != null) {

                        // Uses frag_boutique_item2 as the row layout for each HomeHot entry.
                        adapter = new CategoryAdapter(context, itemlist, R.layout.frag_boutique_item2);
                        mainList.setAdapter(adapter);


                    }
                    progressLayout.showContent();
                    break;
                case 3:
                    if (slidelist != null) {


                        // Each slide becomes an ImageViewEx holding its picture and its link, and
                        // the link is also logged.
                        for (Slide s : slidelist
                                ) {
                            ImageViewEx v;
                            v = new ImageViewEx(context);
                            v.setImg("" + s.getSlidePic());
                            v.url = s.getSlideUrl();
                            Log.e("guanggao:", "" + v.url);
                            views.add(v);
                        }


                    }

                    // Runs even when slidelist is null, in which case the banner receives the
                    // views list unchanged, possibly empty.
                    pager.setViewPagerViews(views);

                    // The header is attached whenever message 3 is handled, whether or not the
                    // slides loaded.
                    mainList.addHeaderView(head);

                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });
                    // Either reply hides the progress layout, so content can appear before the
                    // other reply has arrived.
                    progressLayout.showContent();
                    break;
            }
        }
    }
}
