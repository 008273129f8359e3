/*
 * Shows a grid of top-level categories loaded from the server, and opens a category list screen
 * when one is tapped. onCreateView inflates the layout once, shows a progress indicator and, when
 * the network is reachable, calls getTopTermsList. The OkHttp callback for that request parses the
 * reply into itemlist on a worker thread, then sends message 2 to handler. On the handler's
 * thread, getData turns itemlist into the data_list maps, then the adapter and click listener are
 * attached and the content replaces the spinner. itemlist and data_list are shared between these
 * steps, so getData must not run before the callback has finished writing itemlist.
 */
package com.bramevo.ubadisfm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.CategoyListActivity;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.adapter.MGLCategoryItemAdapter;
import com.bramevo.ubadisfm.model.TermItem;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.ProgressLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CategoryFragment extends Fragment {
    private View view;
    private GridView gview;
    private int[] icon = {R.drawable.dcat001, R.drawable.dcat002, R.drawable.dcat003,
            R.drawable.dcat004, R.drawable.dcat005, R.drawable.dcat006,
            R.drawable.dcat007, R.drawable.dcat008};
    /**
     * Holds the hosting activity, taken in onCreateView and passed to the grid adapter; it stays
     * null if the network check returns early.
     */
    private Context context = null;
    MGLCategoryItemAdapter adapter;
    /**
     * Created in onCreateView only after the network check passes; getData appends to it and never
     * clears earlier entries.
     */
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    /**
     * Written by the request callback only when the reply's code is "1", so it stays null after a
     * failure; the grid click indexes into it by position.
     */
    List<TermItem> itemlist;
    private LinearLayout myLL1;
    ProgressLayout progressLayout;

    /**
     * Posts secondTermId=11 asynchronously. Parsing runs on the OkHttp worker thread, and the grid
     * is touched only after message 2 reaches handler, which an IOException sends too.
     */
    public void getTopTermsList() {
        // A new client is built on every call; enqueue runs the request and both callbacks on
        // OkHttp's own threads, not the UI thread.
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody fb=new FormBody.Builder()
                .add("secondTermId","11")
                .build();
        String url= "http://radio.example/api//terms/getTopTermsList?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        Request request=new Request.Builder().url(url).post(fb).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request sends the same message as a successful one, so the spinner is
                // still dismissed; the handler then finds itemlist null and shows an empty grid.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into one string before parsing.
                String rst=response.body().string();
                initdata(rst);
                // Sent after initdata returns, whether or not parsing produced a list.
                handler.sendEmptyMessage(2);
            }

            void initdata(String rst) {
                try{
                    JSONObject json = JSON.parseObject(rst);
                    // If the reply has no "code" key, get returns null and toString throws; the
                    // catch below absorbs that and leaves itemlist unchanged.
                    String code = json.get("code").toString();
                    if(code.equals("1")) {
                        String data = json.get("data").toString();
                        // The TypeReference keeps the generic element type, so fastjson builds
                        // TermItem objects rather than plain JSON maps; a data array of two
                        // objects yields an itemlist of size 2.
                        itemlist = JSON.parseObject(data,
                                new TypeReference<List<TermItem>>() {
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
            // view is cached on the fragment, so later calls return the same layout and the
            // request is issued only once per fragment instance.
            if (view == null) {
                // Inflating with a null parent means the layout root's own layout params are not
                // resolved against the container.
                view = inflater.inflate(R.layout.mgl_category, null);
                progressLayout =(ProgressLayout)view.findViewById(R.id.progress_layout);
                progressLayout.showProgress();
                // With no network the method returns while the spinner is still showing and gview
                // is unset; because view is now non-null, later calls go straight to the return
                // and do not try again.
                if(!Constants.isNetworkAvailable())
                {
                    Constants.ToastShow("\u1828\u1827\u1832 \u182c\u1824\u182f\u182a\u1824\u182d\u180e\u1820\u202f\u182a\u1821\u1828 \u182a\u1820\u1822\u1834\u1820\u182d\u1820\u1837\u1820\u1822");
                    return view;
                }
                // Must exist before the request starts, since getData either returns it or appends
                // to it.
                data_list = new ArrayList<Map<String, Object>>();
                context = getActivity();
                gview = (GridView) view.findViewById(R.id.gview);
                getTopTermsList();
            }
        } catch (Exception ex) {
            // Any exception is only logged, and whatever view was built so far is still returned.
            DLLog.i("CategoryFragment onCreateView",ex.toString());
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Maps each term to the row keys the adapter reads. Three terms append three maps whose id,
     * url and text come from getTermId, getIcon and getName, in list order. Grid position i
     * therefore matches itemlist index i.
     */
    public List<Map<String, Object>> getData() {
        // nothing was loaded (request failed or server returned an error code)
        if (itemlist == null) {
            return data_list;
        }
        for(int i=0;i<itemlist.size();i++){
            TermItem term=itemlist.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", term.getTermId());
            map.put("url", term.getIcon());
            map.put("text", term.getName());
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Built when the fragment is constructed, so it is tied to that thread's Looper; the network
     * callbacks post to it to get back onto that thread.
     */
    public UiHandler handler = new UiHandler();

    public class UiHandler extends Handler {
        public UiHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // The return value is ignored, because getData fills data_list in place and
                    // the adapter receives that same list.
                    getData();
                    adapter = new MGLCategoryItemAdapter( context,data_list);
                    gview.setAdapter(adapter);
                    gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position can index itemlist directly because data_list was built
                            // in the same order; when itemlist is null the grid is empty, so no
                            // click reaches this point.
                            TermItem term=itemlist.get(position);
                            // Stores the tapped term in the static Constants.fenlei_id, which
                            // CategoryFragment2 and FragmentBoutique send as termId or cid in
                            // their requests.
                            Constants.fenlei_id=term.getTermId();
                            Intent intent=new Intent(getActivity(),CategoyListActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Runs whether or not any items arrived, so an empty grid replaces the
                    // spinner.
                    progressLayout.showContent();

                    break;

                default:
                    break;

            }
        }
    }
}
