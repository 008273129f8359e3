/*
 * Walks a user from the me tab's VIP button through login, the plan list, a plan's checkout and
 * the verification form. Each screen is checked against the server's VIP types and the intents its
 * buttons start. Screens are built by hand from the intents LoginTest.next returns, and settle
 * lets their requests finish. HostVip2 gives the verification form a context that reports a fixed
 * package name. The last part builds the plans screen while the server answers with no plans,
 * starts the server again, and checks that a plan tap starts nothing.
 */
package com.bramevo.ubadisfm;

import static com.bramevo.ubadisfm.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.smssdk.gui.RegisterPage;

import com.alibaba.fastjson.JSONArray;
import com.bramevo.ubadisfm.view.ImageViewPlus;
import com.briterel.ubadisfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The VIP plans from the me tab, a plan's checkout, and the phone verification form. */
@RunWith(RobolectricTestRunner.class)
public class VipPlansTest {
    /** The verification form behind the keyboard's host check: the licensed host's package. */
    public static class HostVip2 extends MeVipActivity2 {
        @Override
        public Context getApplicationContext() {
            // Only the package name differs; every other call goes through the wrapper to the real
            // application context.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "com.example.hostapp";
                }
            };
        }
    }

    @Test
    public void vipPlans() throws Exception {
        MainActivity main = LoginTest.main();
        main.findViewById(R.id.imgb_bottom_me).performClick();
        AppStart.settle();
        main.findViewById(R.id.vip).performClick(); // login first
        // The login form opened by the first tap is filled in, so the second tap on the same
        // button reaches the plans.
        LoginTest.login(LoginTest.next(main, Login_telActivity.class), "13800000001", "123456");
        main.findViewById(R.id.vip).performClick();
        MeVipActivity1 plans = Robolectric.buildActivity(MeVipActivity1.class, LoginTest.next(main, MeVipActivity1.class)).setup().get();
        AppStart.settle();
        assertTrue(((ImageViewPlus) plans.findViewById(R.id.more)).getDrawable() instanceof BitmapDrawable); // the avatar
        JSONArray types = MainScreenTest.api("system/getVipTypeList");
        // Plan and remark views are listed in the server's type order, so index i pairs each view
        // with entry i of types.
        int[] plan = {R.id.yigeyue, R.id.sangeyue, R.id.liugeyue}, remark = {R.id.t1, R.id.t2, R.id.t3};
        Intent[] buy = new Intent[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(types.getJSONObject(i).getString("title"), text(plans, plan[i]));
            assertEquals(types.getJSONObject(i).getString("remark"), text(plans, remark[i]));
            plans.findViewById(plan[i]).performClick();
            buy[i] = LoginTest.next(plans, WeixinPlay.class);
            // Each checkout intent carries flag 2, type i + 1, and the periods and price of entry
            // i as strings; the second plan, i = 1, sends type 2.
            assertEquals("2 " + (i + 1) + " " + types.getJSONObject(i).getIntValue("periods") + " " + types.getJSONObject(i).getDouble("price"),
                    buy[i].getStringExtra("flag") + " " + buy[i].getStringExtra("type") + " " + buy[i].getStringExtra("periods") + " " + buy[i].getStringExtra("price"));
        }

        // the 3-month plan's checkout creates the VIP order; pay goes to WeChat, and the user is no VIP
        WeixinPlay pay = Robolectric.buildActivity(WeixinPlay.class, buy[1]).setup().get();
        AppStart.settle();
        // The second plan's checkout shows its price with two decimals beside the logged-in phone
        // number.
        assertEquals("40.00 13800000001", text(pay, R.id.price1) + " " + text(pay, R.id.mGTextView1));
        // A non-null prepay id shows that building the checkout already created the order.
        assertTrue(Constants.PAY.getPrepayid() != null);
        pay.findViewById(R.id.pay).performClick();
        assertTrue(pay.isFinishing());
        // Tapping pay finishes the screen, yet the server still reports code 0 for user 1.
        assertEquals("0", CheckoutTest.code("vip/isVip?userId=1"));

        // on to the verification form; the SMS page's country and phone fill it
        plans.findViewById(R.id.pay).performClick();
        // Built as HostVip2 so getApplicationContext reports the fixed package; the form starts
        // out with the login phone.
        MeVipActivity2 form = Robolectric.buildActivity(HostVip2.class, LoginTest.next(plans, MeVipActivity2.class)).setup().get();
        assertEquals("13800000001", text(form, R.id.tel));
        form.findViewById(R.id.pay).performClick();
        RegisterPage page = Robolectric.buildActivity(RegisterPage.class, LoginTest.next(form, RegisterPage.class)).setup().get();
        // The register page's fields are found by position: country code, phone, then the control
        // that hands them back to the form.
        ViewGroup fields = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) fields.getChildAt(0)).setText("86");
        ((TextView) fields.getChildAt(1)).setText("13911112222");
        fields.getChildAt(2).performClick();
        // shenfenzheng receives the country code and tel the new phone.
        assertEquals("86 13911112222", text(form, R.id.shenfenzheng) + " " + text(form, R.id.tel));

        // MeVipActivity's pay button: back to the main screen
        MeVipActivity vip = Robolectric.buildActivity(MeVipActivity.class).setup().get();
        vip.findViewById(R.id.pay).performClick();
        LoginTest.next(vip, MainActivity.class);

        // an answer with no plans leaves the screen as it is, and a plan opens no checkout
        BrowseTest.answer(path -> "{\"code\":\"0\"}");
        // The plans screen is built while every request gets a code-0 answer with no list; finally
        // starts the server again at once.
        try {
            plans = Robolectric.buildActivity(MeVipActivity1.class).setup().get();
            AppStart.settle();
        } finally {
            ApiServer.start();
        }
        // Clearing first means a null below can only come from the tap on the plan.
        shadowOf(plans.getApplication()).clearNextStartedActivities();
        plans.findViewById(R.id.yigeyue).performClick();
        assertNull(shadowOf(plans).getNextStartedActivity());
    }
}
