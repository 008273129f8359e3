package com.bramevo.ubadisfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramevo.ubadisfm.MGLLayout.MGLVerticalTabLayout;
import com.bramevo.ubadisfm.model.AudioModel;
import com.bramevo.ubadisfm.service.PlayerService;
import com.bramevo.ubadisfm.view.Banner;
import com.bramevo.ubadisfm.view.MGCheckBox;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import server.ApiServer;

/** The player and sharing an episode, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    static Application app;
    static ServiceController<PlayerService> service;
    static ActivityController<MGLPlayerMainActivity> shown; // the last player opened

    /** The main screen as the launcher starts it (after a stored login of userId, if any), then the player of the post. */
    static MGLPlayerMainActivity open(String userId, String postId) throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        service = null; // a new process: no service and no player left from the last test
        PlayerService.mMediaPlayer = null;
        if (userId != null) Constants.setShared("userId", userId, app);
        launchMain();
        return player(postId);
    }

    /** The player of the post, opened in the running app. */
    static MGLPlayerMainActivity player(String postId) throws Exception {
        MGLPlayerMainActivity p = (shown = Robolectric.buildActivity(MGLPlayerMainActivity.class,
                new Intent(app, MGLPlayerMainActivity.class).putExtra("post_id", postId)).setup()).get();
        AppStart.settle();
        media();
        return p;
    }

    /** The host's part: the audio device plays each episode for a minute. */
    static void media() {
        for (AudioModel a : PlayerService.audiolist)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static void launchMain() throws Exception {
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        shadowOf(app).clearNextStartedActivities();
    }

    /** The system's part: hands each intent started for PlayerService to the one running service. */
    static void deliver() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) service = Robolectric.buildService(PlayerService.class, i).create();
            service.withIntent(i).startCommand(0, 0);
        }
        AppStart.settle();
    }

    /** Taps the episode on the episode page. */
    static void tapEpisode(Activity p, int index) throws Exception {
        ((ViewGroup) p.findViewById(R.id.mgl_tab_layout)).getChildAt(2).performClick();
        AppStart.settle();
        ViewGroup row = (ViewGroup) ((ViewGroup) p.findViewById(R.id.content_list)).getChildAt(0);
        row.getChildAt(index).findViewById(R.id.content).performClick();
        deliver();
    }

    /** Lets the player's 1 s timer tick once. */
    static void tick() throws Exception {
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        AppStart.settle();
    }

    static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean playing() {
        return PlayerService.mMediaPlayer.isPlaying();
    }

    /** A row of stubs/server/data.json. */
    static JSONObject data(String table, int id) throws Exception {
        for (Object o : JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONArray(table))
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    @Test
    public void player() throws Exception {
        MGLPlayerMainActivity p = open(null, "1");
        // post, episodes and ads: three tabs; the player page shows the title, the cover and the post's one ad
        assertEquals(3, ((MGLVerticalTabLayout) p.findViewById(R.id.mgl_tab_layout)).getChildCount());
        assertEquals(data("posts", 1).getString("postTitle"), text(p, R.id.text_shang));
        assertEquals(2, ((Banner) p.findViewById(R.id.remmo)).getAdapter().getCount());
        tapEpisode(p, 0); // the episode page lists the three episodes; the first one plays
        assertEquals(3, ((ViewGroup) ((ViewGroup) p.findViewById(R.id.content_list)).getChildAt(0)).getChildCount());
        assertTrue(playing());
        ((ViewGroup) p.findViewById(R.id.mgl_tab_layout)).getChildAt(1).performClick(); // description page
        AppStart.settle();
        assertEquals(data("posts", 1).getString("postContent"), text(p, R.id.content));
        ((ViewGroup) p.findViewById(R.id.mgl_tab_layout)).getChildAt(0).performClick();

        // seek bar and time labels follow playback
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        tick();
        int pos = PlayerService.mMediaPlayer.getCurrentPosition();
        assertTrue(pos >= 15000);
        assertEquals(Constants.formatTime(pos) + " 1:00", text(p, R.id.time) + " " + text(p, R.id.duration));
        SeekBar seek = p.findViewById(R.id.media_progress);
        assertEquals(seek.getMax() * pos / 60000, seek.getProgress());

        // pause, resume, next, previous
        click(p, R.id.btn_play_start);
        assertFalse(playing());
        tick();
        click(p, R.id.btn_play_start);
        assertTrue(playing());
        click(p, R.id.btn_play_next);
        assertEquals(data("audios", 102).getString("title"), text(p, R.id.text_xia));
        assertTrue(playing());
        click(p, R.id.btn_play_previous);
        assertEquals(0, PlayerService.getIndex());
        assertTrue(playing());

        // sleep timer: 20 minutes chosen by its check icon, shown checked and counting down
        click(p, R.id.btn_play_time);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((MGCheckBox) pop.findViewById(R.id.mGCheckBox2)).mCheckBox.performClick();
        assertTrue(((MGCheckBox) pop.findViewById(R.id.mGCheckBox2)).ismIsCheck());
        assertFalse(((MGCheckBox) pop.findViewById(R.id.mGCheckBox1)).ismIsCheck());
        tick();
        assertTrue(text(p, R.id.text_time), text(p, R.id.text_time).startsWith("00:19:"));
        PlayerService.StartTime(0); // the timer runs out: playback pauses, and the next press of play resumes it
        tick();
        assertFalse(playing());
        click(p, R.id.btn_play_start);
        assertTrue(playing());

        // closed while the episode plays on: its page no longer follows playback
        TextView time = p.findViewById(R.id.time);
        shown.pause().stop().destroy();
        AppStart.settle();
        String closed = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tick();
        assertEquals(closed, time.getText().toString());
        // a post the server does not know: the player shows nothing of the last one
        assertNull(player("99").findViewById(R.id.text_shang));
    }

    @Test
    public void share() throws Exception {
        MGLPlayerMainActivity p = open("1", "1");
        click(p, R.id.fenxiang);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(data("posts", 1).getString("subTitle"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        JSONObject audio = data("audios", 101);
        assertEquals(audio.getString("title") + " " + audio.getString("url"), send.getStringExtra(Intent.EXTRA_TEXT));
        Map<String, String> shared = ApiServer.start().shares().get(ApiServer.start().shares().size() - 1);
        assertEquals("101 1", shared.get("dataId") + " " + shared.get("userId"));
        p.unFavorite("3"); // user 1's one favourite
        AppStart.settle();
        assertEquals(0, BrowseTest.call("center/getFavoriteList", "userId", "1").getJSONArray("data").size());
    }
}
