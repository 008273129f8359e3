/*
 * Robolectric tests that launch the app's screens against ApiServer, and compare what they show
 * with what call gets from the same API paths by a direct form post. Each test starts the server
 * and launches MainActivity through the launcher intent. AppStart.settle waits for network answers
 * and images after each launch or click. next checks which activity a click started, and open
 * launches that intent. sections and row read the ListView's sections. answer points the
 * http.proxyPort property at a local HttpServer with a chosen body per path, until
 * ApiServer.start() is called again. Constants.fenlei_id and the "userId" shared setting are app
 * state the tests both set and check.
 */
package com.bramevo.ubadisfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bramevo.ubadisfm.fragment.FragmentBoutique;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.view.Banner;
import com.bramevo.ubadisfm.view.ImageTextView;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;

/** The home, category and boutique tabs and the screens their tiles and "more" links open. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Test
    public void homeTab() throws Exception {
        // Every test begins with ApiServer.start(), which per answer's doc also undoes any
        // redirect answer left behind.
        ApiServer.start();
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        // The list's first child is the header holding the featured and hottest blocks.
        View head = list.getChildAt(0);
        // Expected values come from the API at run time rather than fixed strings, so the checks
        // follow whatever the server returns.
        JSONObject featured = call("main/getMainSpecificPro").getJSONObject("data").getJSONArray("content").getJSONObject(0);
        JSONObject hottest = call("main/getMainHisTermPro").getJSONObject("data");
        assertEquals(featured.getString("postTitle"), text(head, R.id.home_item2_biaoti));
        assertEquals(hottest.getString("name"), text(head, R.id.home_item_title));
        // The first tile of the hottest block must carry the id of that block's first content
        // item.
        assertEquals(hottest.getJSONArray("content").getJSONObject(0).getIntValue("id"),
                ((ImageTextView) head.findViewById(R.id.ImageTextView01)).work_id);
        head.findViewById(R.id.remmo).performClick();
        assertEquals(featured.getString("id"), next(MGLPlayerMainActivity.class).getStringExtra("post_id"));

        // rule: the banner keeps one page a slide when the home tab is shown again
        main.findViewById(R.id.id_tab_fenlei).performClick();
        main.findViewById(R.id.id_tab_hugjiyen).performClick();
        // Lets the reload started by showing the tab again finish before the pages are counted.
        AppStart.settle();
        assertEquals(call("main/getMainSlideList").getJSONArray("data").size(),
                ((Banner) main.findViewById(R.id.my_view_pager)).getAdapter().getCount());

        // rule: a row reused for a section with fewer posts shows none of the other section's tiles
        int first = list.getHeaderViewsCount();
        // A fresh row, built without a recycled view, for the first section.
        View reused = list.getAdapter().getView(first, null, list);
        // Precondition on the data: 3 posts then 2; with other counts the reuse check below would
        // prove nothing.
        assertEquals(List.of(3, 2), List.of(((HomeHot) list.getItemAtPosition(first)).getContent().size(),
                ((HomeHot) list.getItemAtPosition(first + 1)).getContent().size()));
        // Rebinds the same row view to the second section, which has no third post.
        list.getAdapter().getView(first + 1, reused, list);
        assertFalse(reused.findViewById(R.id.ImageTextView03).getVisibility() == View.VISIBLE);

        // a section: its first tile opens the player, "more" the category page of its term
        View row = row(list);
        HomeHot section = (HomeHot) list.getItemAtPosition(list.getHeaderViewsCount());
        row.findViewById(R.id.ImageTextView01).performClick();
        assertEquals("" + section.getContent().get(0).getId(), next(MGLPlayerMainActivity.class).getStringExtra("post_id"));
        row.findViewById(R.id.more).performClick();
        next(CategoyListActivity.class);
        assertEquals(section.getTermId(), Constants.fenlei_id);
        Constants.fenlei_id = 0; // the row itself opens its term's category page too
        // An item click at the first section's position, past the headers.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        next(CategoyListActivity.class);
        assertEquals(section.getTermId(), Constants.fenlei_id);
    }

    @Test
    public void categoryTab() throws Exception {
        ApiServer.start();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.id_tab_fenlei).performClick();
        AppStart.settle();
        GridView grid = main.findViewById(R.id.gview);
        JSONArray top = call("terms/getTopTermsList", "secondTermId", "11").getJSONArray("data");
        // One grid cell per top term.
        assertEquals(top.size(), grid.getAdapter().getCount());
        // Clicking the first cell stores that term's id in Constants.fenlei_id, checked next.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String term = top.getJSONObject(0).getString("termId");
        assertEquals(term, "" + Constants.fenlei_id);

        // Launches the intent the click produced and waits for its answers.
        Activity page = open(next(CategoyListActivity.class));
        JSONArray child = call("terms/getChildTermsList", "termId", term).getJSONObject("data").getJSONArray("content");
        View row = sections(page.findViewById(R.id.main_list), child);
        assertEquals(call("slide/getSlideListByCid", "cid", term).getJSONArray("data").size(),
                ((Banner) page.findViewById(R.id.my_view_pager)).getAdapter().getCount());
        row.findViewById(R.id.more).performClick();
        Intent more = next(CategoyList.class);
        assertEquals(child.getJSONObject(0).getString("termId"), more.getStringExtra("term_id"));
        // The more link's term id must lead to a screen whose content_list1 shows getSecondTerms'
        // titles for that id, in order.
        assertEquals(titles(call("terms/getSecondTerms", "termId", more.getStringExtra("term_id")).getJSONArray("data")),
                titles(open(more).findViewById(R.id.content_list1)));
    }

    @Test
    public void boutiqueTab() throws Exception {
        ApiServer.start();
        Constants.setShared("userId", "1", RuntimeEnvironment.getApplication()); // logged in
        MainActivity main = start(MainActivity.class);
        String term = "" + Constants.fenlei_id; // the boutique shows the excellent terms under the last category
        main.findViewById(R.id.id_tab_jingpin).performClick();
        AppStart.settle();
        // The latest FragmentBoutique, since tab switches can leave more than one in the manager.
        View tab = fragment(main, FragmentBoutique.class).getView();
        JSONArray terms = call("terms/getExcellentTerms", "termId", term).getJSONArray("data");
        View row = sections(tab.findViewById(R.id.main_list), terms);
        assertEquals(call("slide/getExcellentSlideList", "termId", term).getJSONArray("data").size(),
                ((Banner) tab.findViewById(R.id.my_view_pager)).getAdapter().getCount());
        row.findViewById(R.id.item_more).performClick();
        Intent more = next(BoutiqueList.class);
        assertEquals(terms.getJSONObject(0).getString("termId"), more.getStringExtra("term_id"));
        assertEquals(titles(call("posts/getPostsListByPage", "postType", "2", "termId", more.getStringExtra("term_id")).getJSONArray("data")),
                titles(open(more).findViewById(R.id.content_list1)));
    }

    @Test
    public void networkFaults() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // no network at the start: the home tab loads once it is back and the tab is shown again
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is removed only while MainActivity is created, then restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.id_tab_fenlei).performClick();
        // Leaving the home tab and coming back must start the load that failed at startup.
        main.findViewById(R.id.id_tab_hugjiyen).performClick();
        AppStart.settle();
        sections(main.findViewById(R.id.main_list), call("main/getMainTerms").getJSONArray("data"));

        // the main screen left before its answers arrive (the API answers once the lock is let go)
        synchronized (ApiServer.start()) {
            // Holding the server's monitor, the activity is created and destroyed before any
            // answer; after the lock is released, settle lets the late answers reach a destroyed
            // activity, and the step passes if nothing throws.
            Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().destroy();
        }
        AppStart.settle();

        // the API unreachable: the boutique tab, the category page and the term lists stop their progress view
        Constants.setShared("userId", "1", app);
        main = start(MainActivity.class);
        // Every request from here on gets a dropped connection and no response.
        answer(path -> null);
        try {
            main.findViewById(R.id.id_tab_jingpin).performClick();
            AppStart.settle();
            List<View> screens = new ArrayList<>(List.of(fragment(main, FragmentBoutique.class).getView()));
            // The three list screens are launched directly with a term_id, without going through a
            // click.
            for (Class<?> c : List.of(CategoyListActivity.class, CategoyList.class, BoutiqueList.class))
                screens.add(open(new Intent(app, c).putExtra("term_id", "12")).findViewById(android.R.id.content));
            for (View screen : screens) {
                ViewGroup progress = screen.findViewById(R.id.progress_layout);
                assertEquals(View.GONE, progress.getChildAt(progress.getChildCount() - 1).getVisibility()); // the cover, brought to the front
            }
        } finally {
            // Runs even if an assertion fails, restoring the server and clearing the logged-in
            // user.
            ApiServer.start();
            Constants.setShared("userId", "", app);
        }
    }

    /** The list shows the terms as sections, in order; the first section's row, scrolled into view. */
    static View sections(ListView list, JSONArray terms) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // Reads the items past the headers as HomeHot and collects their term names in order.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) shown.add(((HomeHot) list.getItemAtPosition(i)).getTermName());
        assertEquals(titles(terms, "name"), shown);
        return row(list);
    }

    static View row(ListView list) throws InterruptedException {
        list.setSelection(list.getHeaderViewsCount());
        AppStart.settle();
        // Turns the adapter position into a child index. With one header and first visible
        // position 0 this is child 1; scrolled to first visible 1, it is child 0.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static <T extends Activity> T start(Class<T> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the launch intent, as the launcher would.
        T a = Robolectric.buildActivity(type, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        AppStart.settle();
        return a;
    }

    /** Starts the activity the intent names and lets its answers arrive. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The activity class is looked up by the name in the intent's component.
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        AppStart.settle();
        return a;
    }

    /** The next activity started, which must be of the type. */
    static Intent next(Class<?> type) {
        // Takes the next recorded start, so two clicks need two calls.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) { // the latest one
        T found = null;
        // Keeps the last match in the manager's order; null when none is found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles a row of posts (HorizontalListView) shows. */
    static List<String> titles(View posts) {
        // The posts view's first child is the row, and each of the row's children shows a title in
        // R.id.content.
        ViewGroup row = (ViewGroup) ((ViewGroup) posts).getChildAt(0);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) l.add(text(row.getChildAt(i), R.id.content));
        return l;
    }

    static List<String> titles(JSONArray a, String... key) {
        // Reads the first extra key if given, else "postTitle"; further keys are ignored.
        return a.stream().map(o -> ((JSONObject) o).getString(key.length > 0 ? key[0] : "postTitle")).toList();
    }

    /** Sends the app's requests to a server that answers each with body(path), or fails it where that is null; ApiServer.start() undoes it. */
    static void answer(Function<String, String> body) throws IOException {
        // Bound to loopback; port 0 takes any free port.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            String b = body.apply(x.getRequestURI().getPath());
            if (b != null) {
                // A length of 0 tells HttpServer to send a chunked body of any length.
                x.sendResponseHeaders(200, 0);
                x.getResponseBody().write(b.getBytes(StandardCharsets.UTF_8));
            }
            x.close(); // with no answer: the connection drops
        });
        s.start();
        // Only the proxy port is changed here; the proxy host is whatever http.proxyHost already
        // holds.
        System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
    }

    /** The API's answer to a form post. */
    static JSONObject call(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv is read as key and value pairs, so ("termId", "12") posts termId=12; an odd count
        // throws an index exception.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url("http://www.fm-service.example/api/" + path).post(form.build()).build();
        // A new client per call; the body must be a JSON object.
        return JSON.parseObject(new OkHttpClient().newCall(r).execute().body().string());
    }
}
