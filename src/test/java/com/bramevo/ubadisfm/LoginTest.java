package com.bramevo.ubadisfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.InputType;
import android.widget.TextView;

import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Login with the number and password; an unknown number goes on to registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** The registration screen behind the keyboard's host check: the licensed host's package. */
    public static class HostReg extends RegActivity {
        @Override
        public String getPackageName() {
            return "com.example.hostapp";
        }
    }

    @Test
    public void loginAndRegistration() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.id_tab_jingpin).performClick(); // the boutique tab needs a login
        Intent toLogin = next(main, Login_telActivity.class);

        Login_telActivity login = login(toLogin, "13800000001", "000000");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.login_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.getShared("userId", main));
        login = login(toLogin, "13800000001", "123456");
        assertTrue(login.isFinishing());
        next(login, MainActivity.class); // the main screen again: it asks vip/isVip and builds the me tab
        assertEquals(List.of("1", "13800000001", "0"), user(main));

        // a number the API does not know: registration, with the number
        Intent toReg = next(login(toLogin, "13900000009", ""), RegActivity.class);
        assertEquals("13900000009", toReg.getStringExtra("tel"));
        RegActivity reg = Robolectric.buildActivity(HostReg.class, new Intent(toReg).putExtra("tel", "13800000002")).setup().get();
        AppStart.settle();
        assertTrue(reg.isFinishing()); // a known number is told so
        reg = Robolectric.buildActivity(HostReg.class, toReg).setup().get();
        AppStart.settle();
        assertFalse(reg.isFinishing());
        ((TextView) reg.findViewById(R.id.password1)).setText("secret");
        ((TextView) reg.findViewById(R.id.password2)).setText("secret");
        // rule: a password field is drawn masked, whatever flags its input type carries
        TextView password = reg.findViewById(R.id.password1);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        List<String> drawn = new ArrayList<>();
        password.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(List.of("******"), drawn);
        reg.findViewById(R.id.submit).performClick();
        AppStart.settle();
        next(reg, MainActivity.class);
        assertEquals(List.of("3", "13900000009", "0"), user(main));
        assertTrue(login(toLogin, "13900000009", "secret").isFinishing());
    }

    @Test
    public void registrationAnswersNotRead() throws Exception {
        MainActivity main = main();
        BrowseTest.answer(path -> ""); // the number check's answer cannot be read: the form stays
        try {
            RegActivity reg = Robolectric.buildActivity(HostReg.class, new Intent(main, HostReg.class).putExtra("tel", "13900000008")).setup().get();
            AppStart.settle();
            assertFalse(reg.isFinishing());
            BrowseTest.answer(path -> path.endsWith("regApp") ? "{\"code\":\"1\"}" : "{\"code\":\"0\"}"); // registered, the login refused
            ((TextView) reg.findViewById(R.id.password1)).setText("secret");
            ((TextView) reg.findViewById(R.id.password2)).setText("secret");
            reg.findViewById(R.id.submit).performClick();
            AppStart.settle();
            assertFalse(reg.isFinishing());
            assertEquals("", Constants.getShared("userId", main));
        } finally {
            ApiServer.start();
        }
    }

    /** The main screen as the launcher starts it, on fresh API data and no login. */
    static MainActivity main() throws Exception {
        ApiServer.start().reset();
        Constants.PAY = null; // no order left from an earlier test
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        AppStart.settle();
        return main;
    }

    /** The login screen of the intent, with the number and password typed in and login pressed. */
    static Login_telActivity login(Intent intent, String tel, String password) throws Exception {
        Login_telActivity login = Robolectric.buildActivity(Login_telActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.tel)).setText(tel);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        AppStart.settle();
        return login;
    }

    /** The activity's next start, which must open the given screen. */
    static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static List<String> user(Activity a) {
        return List.of(Constants.getShared("userId", a), Constants.getShared("username", a), Constants.getShared("vip", a));
    }
}
