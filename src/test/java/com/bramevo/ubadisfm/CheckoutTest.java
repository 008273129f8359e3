/*
 * Drives checkout of one programme from the intent the player's buy button sends. The first start,
 * with no login, finishes at once and leads to the login screen; after logging in, the second
 * start shows the title, the list price, the discounted price and the number. Pressing pay builds
 * a WeChat pay request, which the test reads back through reflection and checks against the
 * order's prepay id. A direct API query then confirms the order is still unpaid. text reads a
 * TextView's text, and code sends a GET to an API path and returns the JSON "code" field.
 */
package com.bramevo.ubadisfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briterel.ubadisfm.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Checkout of one programme at the user's discount; pay goes to WeChat, and nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Test
    public void checkout() throws Exception {
        MainActivity main = LoginTest.main();
        // as the player's buy button opens it
        Intent buy = new Intent(main, WeixinPlay.class).putExtra("flag", "1").putExtra("postId", "2")
                .putExtra("payPrice", "9.9").putExtra("title", "T");
        WeixinPlay pay = Robolectric.buildActivity(WeixinPlay.class, buy).setup().get();
        assertTrue(pay.isFinishing()); // no login: the login screen first
        LoginTest.login(LoginTest.next(pay, Login_telActivity.class), "13800000002", "654321");

        pay = Robolectric.buildActivity(WeixinPlay.class, buy).setup().get();
        AppStart.settle();
        // The list price 9.9 is shown as 9.90, and 9.9 × 0.8 gives the discounted 7.92.
        assertEquals("T 9.90 7.92 13800000002", text(pay, R.id.title) + " " + text(pay, R.id.price) + " "
                + text(pay, R.id.price1) + " " + text(pay, R.id.mGTextView1)); // discount 0.8
        // Read before the click, so the request that pay builds can be matched to the order this
        // screen already holds.
        String prepay = Constants.PAY.getPrepayid();
        pay.findViewById(R.id.pay).performClick();
        // req is not reachable from outside WeixinPlay, so reflection with setAccessible is needed
        // to read it.
        Field f = WeixinPlay.class.getDeclaredField("req");
        f.setAccessible(true);
        PayReq req = (PayReq) f.get(pay);
        assertEquals("prepay_id=" + prepay, req.packageValue);
        // Only the form of the signature is checked (32 hex digits), not its value.
        assertTrue(req.sign.matches("[0-9a-fA-F]{32}"));
        assertTrue(pay.isFinishing());
        assertEquals("0", code("order/isMyBuyPosts?userId=2&postsId=2")); // no WeChat here: the order stays unpaid
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String code(String path) throws Exception {
        Request r = new Request.Builder().url("http://www.fm-service.example/api/" + path).build();
        return JSON.parseObject(new OkHttpClient().newCall(r).execute().body().string()).getString("code");
    }
}
