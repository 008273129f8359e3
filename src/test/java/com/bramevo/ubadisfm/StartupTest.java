/*
 * Checks two things MainActivity does as it starts: it compares its version with the server's
 * latest and offers a download, and it uploads the user's place when a location fix arrives.
 * update sets the latest version on the server before each start, accepts the offer, then polls
 * the main looper until the install intent is started. locationUpload grants location permissions,
 * stores a logged-in userId, gives the Geocoder a fixed answer, simulates a fix and reads the
 * upload the server recorded last.
 */
package com.bramevo.ubadisfm;

import static com.bramevo.ubadisfm.BrowseTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.LocationManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.ApiServer;

/** The update check and the location upload at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void update() throws Exception {
        ApiServer.start();
        ApiServer.setLatestVersion(1); // the manifest's versionCode: no dialog
        start(MainActivity.class);
        // With equal versions no dialog of any kind may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A higher latest version makes the next start show an offer whose message holds the
        // server's content text.
        ApiServer.setLatestVersion(2);
        start(MainActivity.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject latest = call("system/getNewVersion").getJSONObject("data");
        assertTrue(shadowOf(offer).getMessage().toString().contains(latest.getString("content")));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ProgressDialog extends AlertDialog, so once the download starts it is the latest dialog
        // the shadow tracks.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog(); // shown
        Intent install = null;
        // The download finishes off the main thread, so the loop sleeps 100 ms and drains the main
        // looper up to 100 times, about ten seconds, until an activity is started; if none comes,
        // install stays null and the next line throws.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By the time the install intent is started the progress must read 100 and the dialog must
        // be dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The file the install intent points to must hold the downloaded body, checked by its
        // leading text.
        assertTrue(Files.readString(new File(install.getData().getPath()).toPath()).startsWith("stand-in"));
    }

    @Test
    public void locationUpload() throws Exception {
        ApiServer server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Constants.setShared("userId", "1", app);
        MainActivity main = start(MainActivity.class);
        main.date = new java.sql.Date(System.currentTimeMillis() - 2 * 3600000L); // two hours on: the next fix is uploaded

        Address place = new Address(Locale.CHINA); // what the Geocoder knows of the place
        place.setCountryName("China");
        place.setAdminArea("Inner Mongolia");
        place.setLocality("Hohhot");
        place.setSubLocality("Saihan");
        place.setAddressLine(0, "Saihan, Hohhot");
        // The field is read with get(null), so it is static; reflection opens it, and its shadow
        // then answers reverse lookups with this one Address.
        Field geocoder = LocationManagerProxy.class.getDeclaredField("geocoder"); // the stand-in's Geocoder
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(null)).setFromLocation(List.of(place));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.8);
        fix.setLongitude(111.7);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands the fix to the listeners registered for it; settle lets
        // the lookup and the upload finish.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppStart.settle();

        // Only the last recorded upload is compared; Map.copyOf throws on a null value, so each
        // field must be present as a string.
        List<Map<String, String>> infos = server.loginInfos();
        assertEquals(Map.of("userId", "1", "longitude", "111.7", "latitude", "40.8", "national", "China",
                "province", "Inner Mongolia", "city", "Hohhot", "county", "Saihan", "address", "Saihan, Hohhot"),
                Map.copyOf(infos.get(infos.size() - 1)));

        // a place the Geocoder knows only the country of is uploaded too
        main.date = new java.sql.Date(System.currentTimeMillis() - 2 * 3600000L);
        // Only the country is set here, so the expected map has empty strings for province, city,
        // county and address rather than missing keys.
        Address country = new Address(Locale.CHINA);
        country.setCountryName("China");
        shadowOf((Geocoder) geocoder.get(null)).setFromLocation(List.of(country));
        // The latitude moves to 41.0 so this upload can be told apart from the first one.
        fix.setLatitude(41.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppStart.settle();
        infos = server.loginInfos();
        assertEquals(Map.of("userId", "1", "longitude", "111.7", "latitude", "41.0", "national", "China",
                "province", "", "city", "", "county", "", "address", ""), Map.copyOf(infos.get(infos.size() - 1)));
    }
}
