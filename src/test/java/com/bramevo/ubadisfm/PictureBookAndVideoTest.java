package com.bramevo.ubadisfm;

import static com.bramevo.ubadisfm.PlayerTest.app;
import static com.bramevo.ubadisfm.PlayerTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevo.ubadisfm.service.PlayerService;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import server.ApiServer;

/** The picture book of the current episode and the video player. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookAndVideoTest {
    @Test
    public void pictureBook() throws Exception {
        MGLPlayerMainActivity p = PlayerTest.open(null, "1");
        PlayerTest.tapEpisode(p, 0); // episode 101: two pictures
        TupianActivity t = Robolectric.buildActivity(TupianActivity.class, new Intent(app, TupianActivity.class)).setup().get();
        AppStart.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1/2"));
        ViewGroup content = t.findViewById(android.R.id.content);
        Pager pager = (Pager) content.getChildAt(content.getChildCount() - 1);
        swipe(pager, MotionEvent.ACTION_DOWN, 0.9f); // from the right edge to the left: the next page
        swipe(pager, MotionEvent.ACTION_MOVE, 0.2f);
        swipe(pager, MotionEvent.ACTION_UP, 0.2f);
        AppStart.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2/2"));
        PlayerTest.click(p, R.id.btn_play_next); // episode 102: its one picture
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1/1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureBookPages() throws Exception {
        ApiServer server = ApiServer.start();
        PlayerTest.app = RuntimeEnvironment.getApplication();
        PlayerTest.launchMain();
        Constants.neirongid = "101"; // two pictures
        Pager pager = book();
        synchronized (server) { // the second picture arrives after a turn is let go, too short to complete
            swipe(pager, MotionEvent.ACTION_DOWN, 0.9f);
            Thread.sleep(200);
            swipe(pager, MotionEvent.ACTION_UP, 0.9f);
        }
        AppStart.settle();
        swipe(pager, MotionEvent.ACTION_DOWN, 0.9f); // the next turn starts from the first picture
        assertEquals(0xfffaf0c8, color(pager)); // page1.png
        Constants.neirongid = "103"; // no pictures: the default one
        assertEquals(0xffdcdcdc, color(book()));
        BrowseTest.answer(path -> null); // the request fails: the default one too
        try {
            assertEquals(0xffdcdcdc, color(book()));
        } finally {
            ApiServer.start();
        }
    }

    static Pager book() throws InterruptedException {
        TupianActivity t = Robolectric.buildActivity(TupianActivity.class, new Intent(app, TupianActivity.class)).setup().get();
        AppStart.settle();
        ViewGroup content = t.findViewById(android.R.id.content);
        return (Pager) content.getChildAt(content.getChildCount() - 1);
    }

    static int color(View view) { // at its top left
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(0, 0);
    }

    static void swipe(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() / 2f, 0));
    }

    @Test
    public void video() throws Exception {
        ApiServer.start();
        PlayerTest.app = RuntimeEnvironment.getApplication(); // a new process: no service, no audio post opened
        PlayerTest.service = null;
        PlayerService.mMediaPlayer = null;
        MGLPlayerMainActivity.post = null;
        PlayerTest.launchMain();
        ActivityController<VideosPlayerMainActivity> shown = Robolectric.buildActivity(VideosPlayerMainActivity.class,
                new Intent(app, VideosPlayerMainActivity.class).putExtra("post_id", "1")).setup();
        VideosPlayerMainActivity v = shown.get();
        AppStart.settle();
        assertEquals(data("posts", 1).getString("postContent"), ((TextView) v.findViewById(R.id.content)).getText().toString());
        assertEquals("3 1", PlayerService.audiolist.size() + " " + VideosPlayerMainActivity.adlist.size());
        ShadowVideoView video = shadowOf(Constants.videoView);
        v.findViewById(R.id.btn_play_start).performClick(); // the duration is not known yet
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.setDuration(60000); // the host's part: prepared as a one-minute video
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(video.getVideoURIString().endsWith(".mp4"));

        // a tap on the middle of the seek bar seeks there; the time labels follow
        SeekBar seek = v.findViewById(R.id.media_progress);
        swipe(seek, MotionEvent.ACTION_DOWN, 0.5f);
        swipe(seek, MotionEvent.ACTION_UP, 0.5f);
        assertEquals(30, Constants.videoView.getCurrentPosition() / 1000);
        PlayerTest.tick();
        assertEquals(Constants.formatTime(Constants.videoView.getCurrentPosition()) + " 1:00",
                PlayerTest.text(v, R.id.time) + " " + PlayerTest.text(v, R.id.duration));
        v.findViewById(R.id.btn_play_start).performClick(); // again: the video starts over, one thread follows it
        PlayerTest.tick();
        assertEquals(1, pollers());

        PlayerService.setIndex(0); // next plays the next episode
        v.findViewById(R.id.btn_play_next).performClick();
        PlayerTest.media();
        PlayerTest.deliver();
        assertEquals(1, PlayerService.getIndex());
        assertTrue(PlayerTest.playing());
        Constants.videoView.stopPlayback(); // stopped, its labels stay still: no tick touches them in the next test
        shown.pause().stop().destroy(); // closed: no thread follows it
        PlayerTest.tick();
        assertEquals(0, pollers());
        // a post the server does not know: the player shows nothing of the last one
        assertNull(Robolectric.buildActivity(VideosPlayerMainActivity.class,
                new Intent(app, VideosPlayerMainActivity.class).putExtra("post_id", "99")).setup().get().findViewById(R.id.content));
    }

    /** the threads that move the video's seek bar */
    static long pollers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == VideosPlayerMainActivity.PlaceholderFragment.class).count();
    }
}
