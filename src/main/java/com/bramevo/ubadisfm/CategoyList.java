/*
 * Shows the second-level terms under a term id taken from the launching intent, parsed as Post
 * items. initView shows a progress spinner and starts an asynchronous POST for page 1 with
 * pageSize 1000. The OkHttp callback fills postlist on a worker thread and posts message 1 to
 * UiHandler on the main thread, or 0 on a network failure. UiHandler binds postlist to listView1,
 * hides the spinner and logs through DLLog.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLLayout.HorizontalListView;
import com.bramevo.ubadisfm.adapter.CommonAdapter;
import com.bramevo.ubadisfm.adapter.SearchListAdapter;
import com.bramevo.ubadisfm.adapter.ShearchAdapter;
import com.bramevo.ubadisfm.model.Post;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.ProgressLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CategoyList extends Activity {
    private ShearchAdapter mAdapter;
    private Map<String, Object> map;

    private List<Map<String, Object>> list;

    HorizontalListView listView1;
    private HorizontalListView listView;
    public ProgressLayout progressLayout;
    /**
     * This initial empty list is what gets rendered when the request never reached the server; the
     * callback replaces it rather than adding to it.
     */
    private List<Post> postlist = new ArrayList<Post>();
    private String term_id;
    /**
     * Built during field initialisation on the main thread, so its messages run there; the OkHttp
     * callbacks use it to leave their worker thread.
     */
    public  UiHandler handler = new UiHandler();
    /**
     * Enqueues the call and returns immediately; the results come back only through handler
     * messages 0 and 1.
     */
    public void getSecondTerms() {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("page", "1")
                .add("pageSize", "1000")
                .add("termId", "" + term_id)
                .build();
        String url = "http://www.app.example/api/terms/getSecondTerms?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            // Replaces postlist only when code is the string 1; a missing code or data field
            // throws inside the try and leaves the old list.
            void initdata(String jsonData) {
                try {
                    JSONObject json = JSON.parseObject(jsonData);
                    String code = json.get("code").toString();
                    if (code.equals("1")) {
                        String data = json.get("data").toString();
                        postlist = JSON.parseObject(data, new TypeReference<List<Post>>() {

                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The HTTP status is not checked: any body reaches initdata, and message 1 follows
                // whether or not it parsed.
                initdata(response.body().string());
                handler.sendEmptyMessage(1);
            }


        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_list);
        // term_id is read before initView because getSecondTerms sends it straight away.
        term_id=this.getIntent().getExtras().getString("term_id");
        initView();
    }

    private void initView() {
        listView = (HorizontalListView) findViewById(R.id.content_list);
        listView1 = (HorizontalListView) findViewById(R.id.content_list1);
        // The spinner is shown before the request starts, and the handler hides it in either
        // outcome.
        progressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
        progressLayout.showProgress();
        getSecondTerms();
        Button back = (Button)findViewById(R.id.button1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }
        });
        DLLog.i("CategoyList initView", "case 1");
    }


    public class UiHandler extends Handler {
        public UiHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // the request failed: the list as it is
                case 1:

                     // An exception while binding is logged and ends the case early, skipping the
                     // case 1 log line, and also skipping showContent if it was thrown before that
                     // call.
                     try {

                         if (postlist != null) {
                             // Rebuilt on every message, so the list matches postlist at the time
                             // of delivery.
                             CommonAdapter<Post> adapter  = new  SearchListAdapter(CategoyList.this, postlist, R.layout.mgl_category_sub_content_item);
                             listView1.setAdapter(adapter);

                         }

                         progressLayout.showContent();
                     } catch (Exception e)
                     {
                         DLLog.i("CategoyList case 1", e.toString());
                         e.printStackTrace();
                         break;
                     }
                    DLLog.i("CategoyList handleMessage", "case 1");
                    break;
            }
        }
    }



}
