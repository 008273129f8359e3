/*
 * Drives search, the me tab, the my-posts list and the search and settings forms against the local
 * API server that each test starts. Each check compares what a screen shows with the same server's
 * answer, fetched through call. Screens that check the host's package are built as HostMain and
 * HostSetting, whose application context reports a fixed licensed package name. meTab changes
 * stored preferences and server state, so it calls reset in a finally block. myPostsAndForms swaps
 * the server's answers with answer and then starts the server again, so the steps after it get
 * normal responses.
 */
package com.bramevo.ubadisfm;

import static com.bramevo.ubadisfm.BrowseTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramevo.ubadisfm.fragment.FragmentMe;
import com.bramevo.ubadisfm.fragment.FragmentSearch;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** Search, the me tab, my posts and the two forms. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndMeTest {
    /** The keyboard's screens behind its host check: an application context with the licensed package. */
    static Context host(Context app) {
        // Only getPackageName is overridden; every other call reaches the wrapped application
        // context, so resources and preferences stay those of the test application.
        return new ContextWrapper(app) {
            @Override public String getPackageName() { return "com.example.hostapp"; }
        };
    }

    /**
     * A MainActivity started as HostMain gets the wrapped context from getApplicationContext,
     * while the rest of its code runs unchanged.
     */
    public static class HostMain extends MainActivity {
        @Override public Context getApplicationContext() { return host(super.getApplicationContext()); }
    }

    public static class HostSetting extends MeSettingActivity {
        @Override public Context getApplicationContext() { return host(super.getApplicationContext()); }
    }

    @Test
    public void search() throws Exception {
        // Started before call, so the presenter name below comes from the same server the screen
        // will query.
        ApiServer.start();
        String presenter = call("posts/getPostsInfo", "postsId", "7").getJSONObject("posts").getString("postSource");
        MainActivity main = start(HostMain.class);
        main.findViewById(R.id.id_tab_sousuo).performClick();
        AppStart.settle();
        View form = fragment(main, FragmentSearch.class).getView();
        ((TextView) form.findViewById(R.id.mGTextView1)).setText(" " + presenter); // as the keyboard commits a word
        form.findViewById(R.id.mGTextView8).performClick(); // by presenter
        form.findViewById(R.id.button1).performClick();
        Intent search = next(SearchList.class);
        // The leading space typed into the field is passed on unchanged in the key extra, and flag
        // 2 records the by-presenter choice.
        assertEquals(" " + presenter, search.getStringExtra("key"));
        assertEquals("2", search.getStringExtra("flag"));
        // The server is asked with the bare name, without the space; the list shown for the spaced
        // key must match that answer title for title.
        assertEquals(titles(call("search/searchPosts", "key", presenter, "flag", "2").getJSONArray("data")),
                titles(open(search).findViewById(R.id.content_list1)));

        // Resetting here makes the count below cover only toasts from the search that finds
        // nothing.
        ShadowToast.reset();
        // The same intent is reused with a key the data is not expected to hold and flag 0;
        // exactly one toast and an empty list must result.
        Activity none = open(search.putExtra("key", "none such").putExtra("flag", "0"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(List.of(), titles(none.findViewById(R.id.content_list1)));
    }

    @Test
    public void meTab() throws Exception {
        ApiServer server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Logs in through the API only to read the user name; the app's login state is then
        // written straight into shared preferences.
        String name = call("user/login", "mobile", "13800000001", "userPass", "123456").getString("userName");
        Constants.setShared("userId", "1", app); // logged in
        Constants.setShared("username", name, app);
        try {
            // Post 5 gets an order that is never paid while post 2 is marked paid, so the order
            // list must show post 2's title alone.
            call("weixin/wxprepay", "userId", "1", "postId", "5", "payPrice", "500"); // an unpaid order
            server.markPaidPost("1", "2");
            MainActivity main = start(MainActivity.class);
            main.findViewById(R.id.imgb_bottom_me).performClick();
            AppStart.settle();
            View me = fragment(main, FragmentMe.class).getView();
            assertEquals(name, text(me, R.id.mGTextView1));
            me.findViewById(R.id.vip).performClick();
            next(MeVipActivity1.class);
            me.findViewById(R.id.me_order).performClick();
            assertEquals(List.of(title("2")), titles(open(next(OrderList.class)).findViewById(R.id.content_list1)));
            me.findViewById(R.id.favorite).performClick();
            assertEquals(titles(call("center/getFavoriteList", "userId", "1").getJSONArray("data")),
                    titles(open(next(FavoriteList.class)).findViewById(R.id.content_list1)));
            me.findViewById(R.id.me_about).performClick();
            assertEquals(app.getString(R.string.app_name), text(open(next(MeAboutActivity.class)).getWindow().getDecorView(), R.id.name));

            // The tab is made again by main.me(), so the fragment's view is fetched anew before
            // reading the VIP suffix, which is two spaces then (VIP).
            server.markPaidVip("1");
            main.me(); // the me tab made again
            AppStart.settle();
            me = fragment(main, FragmentMe.class).getView();
            assertEquals(name + "  (VIP)", text(me, R.id.mGTextView1));
            me.findViewById(R.id.out).performClick();
            // Logging out leaves an empty string as the stored userId and empties the name on the
            // same view object.
            assertEquals("", Constants.getShared("userId", app));
            assertEquals("", text(me, R.id.mGTextView1));
            me.findViewById(R.id.vip).performClick(); // logged out: login first
            next(Login_telActivity.class);
        } finally {
            // Runs even when an assertion fails, so the order and paid marks made above do not
            // reach later tests.
            server.reset();
        }
    }

    @Test
    public void myPostsAndForms() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The first word of post 6's title is the key for MypostActivity and for the server query
        // it is compared with.
        String key = title("6").split(" ")[0];
        Activity mine = open(new Intent(app, MypostActivity.class).putExtra("key", key).putExtra("flag", "0"));
        assertEquals(titles(call("search/searchPosts", "key", key, "flag", "0").getJSONArray("data")),
                titles(mine.findViewById(R.id.content_list1)));
        start(MainActivity.class); // a failed request leaves the list empty and says so
        ShadowToast.reset();
        // Every request now gets a null answer; the finally block starts the server again so the
        // screens after it get real answers.
        answer(path -> null);
        try {
            assertEquals(List.of(), titles(open(new Intent(app, MypostActivity.class).putExtra("key", key).putExtra("flag", "0")).findViewById(R.id.content_list1)));
        } finally {
            ApiServer.start();
        }
        // The toast is counted after the server is back; it was shown while the failing list
        // opened.
        assertEquals(1, ShadowToast.shownToastCount());
        Activity search = open(new Intent(app, SearchActivity.class));
        assertTrue(search.findViewById(R.id.mGTextView1).isShown() && search.findViewById(R.id.button1).isShown());
        // HostSetting is built with no intent, and each of its three settings rows must be shown.
        Activity setting = Robolectric.buildActivity(HostSetting.class).setup().get();
        for (int id : new int[] {R.id.me_seting_name, R.id.me_seting_sex, R.id.me_seting_address})
            assertTrue(setting.findViewById(id).isShown());
    }

    static String title(String postId) throws Exception {
        return call("posts/getPostsInfo", "postsId", postId).getJSONObject("posts").getString("postTitle");
    }
}
