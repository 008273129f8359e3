/*
 * Starts MainActivity with the launcher intent against the test API server and checks the home
 * list's section names against main/getMainTerms, in order. It checks the banner's page count
 * against main/getMainSlideList, and that the category and me tabs swap their fragments. Without a
 * login, the boutique tab starts the login screen; with a stored userId, the "key"="jingpin" extra
 * opens the boutique fragment. shows finds a visible fragment of a given type, and api POSTs an
 * empty form to a path and returns the JSON "data" array.
 */
package com.bramevo.ubadisfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bramevo.ubadisfm.fragment.CategoryFragment;
import com.bramevo.ubadisfm.fragment.FragmentHome;
import com.bramevo.ubadisfm.fragment.FragmentMe;
import com.bramevo.ubadisfm.model.HomeHot;
import com.bramevo.ubadisfm.view.Banner;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;

/** The main screen as the launcher starts it, its tabs and the boutique tab's login gate. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void mainScreen() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        AppStart.settle();

        // home tab: the API's sections, in order, the first one on screen, and its banner slides
        JSONArray terms = api("main/getMainTerms");
        ListView list = main.findViewById(R.id.main_list);
        List<String> shown = new ArrayList<>();
        // The adapter counts header views first, so items start at getHeaderViewsCount(); the
        // header positions hold no HomeHot, and casting them would fail.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
            shown.add(((HomeHot) list.getAdapter().getItem(i)).getName());
        // Whole-list equality, so a missing, extra or reordered section fails.
        assertEquals(terms.stream().map(t -> ((com.alibaba.fastjson.JSONObject) t).getString("name")).toList(), shown);
        // Selecting the first non-header position puts that section's row at the top, which is why
        // getChildAt(0) below is its row.
        list.setSelection(list.getHeaderViewsCount()); // scrolled to the first section
        AppStart.settle();
        TextView first = list.getChildAt(0).findViewById(R.id.home_item_title);
        assertEquals(shown.get(0), first.getText().toString());
        assertEquals(api("main/getMainSlideList").size(), ((Banner) main.findViewById(R.id.my_view_pager)).getAdapter().getCount());

        // category and me tabs each show their fragment
        main.findViewById(R.id.id_tab_fenlei).performClick();
        AppStart.settle();
        // The check requires both that the new fragment shows and that the previous one does not,
        // so a tab that only adds a fragment over the old one would fail.
        assertTrue(shows(main, CategoryFragment.class) && !shows(main, FragmentHome.class));
        main.findViewById(R.id.imgb_bottom_me).performClick();
        AppStart.settle();
        assertTrue(shows(main, FragmentMe.class) && !shows(main, CategoryFragment.class));

        // boutique tab without a login: the login screen
        main.findViewById(R.id.id_tab_jingpin).performClick();
        // Only the started intent is checked; the login activity itself is never built here.
        assertEquals(Login_telActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the start extra key=jingpin opens the boutique tab of a logged-in user
        Constants.setShared("userId", "1", app);
        MainActivity boutique = Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent(app, MainActivity.class).putExtra("key", "jingpin")).setup().get();
        AppStart.settle();
        assertTrue(shows(boutique, com.bramevo.ubadisfm.fragment.FragmentBoutique.class));
        // Put back to empty, the value LoginTest treats as no login.
        Constants.setShared("userId", "", app);
    }

    static boolean shows(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isVisible() && f.getView().isShown()) return true;
        return false;
    }

    static JSONArray api(String path) throws Exception {
        // POST with an empty form body; fastjson's getJSONArray gives null if the answer has no
        // "data" key.
        Request r = new Request.Builder().url("http://www.fm-service.example/api/" + path)
                .post(new FormBody.Builder().build()).build();
        return JSON.parseObject(new OkHttpClient().newCall(r).execute().body().string()).getJSONArray("data");
    }
}
