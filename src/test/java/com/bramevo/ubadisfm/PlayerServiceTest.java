package com.bramevo.ubadisfm;

import static com.bramevo.ubadisfm.PlayerTest.app;
import static com.bramevo.ubadisfm.PlayerTest.open;
import static com.bramevo.ubadisfm.PlayerTest.playing;
import static com.bramevo.ubadisfm.PlayerTest.tapEpisode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.bramevo.ubadisfm.service.PlayerService;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ApiServer;

/** The playback service and its purchase and VIP gates. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    @Test
    public void playback() throws Exception {
        MGLPlayerMainActivity p = open(null, "1");
        ApiServer server = ApiServer.start();
        int clicks101 = server.playCount("101"), clicks102 = server.playCount("102");
        tapEpisode(p, 0); // plays; the same episode again pauses, and again resumes
        assertTrue(playing());
        tapEpisode(p, 0);
        assertFalse(playing());
        tapEpisode(p, 0);
        assertTrue(playing());
        // another app takes the audio focus: playback pauses, and resumes when the focus comes back
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playing());
        assertEquals("0 1", Constants.getShared("audio_index", app) + " " + Constants.getShared("post_id", app));
        PlayerTest.tick(); // the player keeps the position
        assertEquals("" + PlayerService.mMediaPlayer.getCurrentPosition(), Constants.getShared("CurrentPosition", app));

        // at the end of the episode the next one plays; each play is counted for the episode played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppStart.settle();
        assertTrue(playing());
        assertEquals("1", Constants.getShared("audio_index", app));
        assertEquals((clicks101 + 1) + " " + (clicks102 + 1), server.playCount("101") + " " + server.playCount("102"));

        // paused, then another programme opened: play starts that programme's first episode
        PlayerTest.click(p, R.id.btn_play_start);
        assertFalse(playing());
        PlayerTest.click(PlayerTest.player("4"), R.id.btn_play_start);
        assertTrue(playing());
        assertEquals("0 4", Constants.getShared("audio_index", app) + " " + Constants.getShared("post_id", app));

        // the system does not restart the service without its intent (after the process ends it has no list)
        assertEquals(Service.START_NOT_STICKY, PlayerTest.service.get().onStartCommand(new Intent(app, PlayerService.class).putExtra("index", 0), 0, 9));
        // the service ends while the sleep timer runs: the timer's end throws on no thread (Android ends the app then)
        Throwable[] thrown = {null};
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        PlayerTest.service.destroy();
        PlayerService.StartTime(0);
        PlayerTest.tick();
        Thread.setDefaultUncaughtExceptionHandler(was);
        assertNull(thrown[0]);
    }

    @Test
    public void purchaseAndVipGates() throws Exception {
        ApiServer server = ApiServer.start();
        server.reset();
        MGLPlayerMainActivity p = open("1", "2"); // a paid post; user 1 has not bought it
        PlayerTest.click(p, R.id.category_pay); // the buy button: checkout
        assertEquals(WeixinPlay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapEpisode(p, 0); // the first episode is free
        assertTrue(playing());
        tapEpisode(p, 1); // the second stays locked: checkout, playback paused
        assertEquals(WeixinPlay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(playing());
        server.markPaidPost("1", "2");
        tapEpisode(p, 1);
        assertTrue(playing());
        assertEquals(1, PlayerService.getIndex());

        p = open("1", "3"); // a VIP post; user 1 is no VIP
        tapEpisode(p, 1);
        assertEquals(MeVipActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(playing());
        server.markPaidVip("1");
        PlayerTest.launchMain(); // the main screen stores the VIP state
        tapEpisode(p, 1);
        assertTrue(playing());
        assertEquals(1, PlayerService.getIndex());
        server.reset();
    }
}
