/*
 * Drives an in-app WeChat Pay purchase, either of a VIP membership or of a single post, from price
 * display to handing a signed request to the WeChat OpenSDK. onCreate reads the user id and Intent
 * extras, starts an asynchronous VIP-status lookup, and then either registers a VIP order directly
 * or first fetches the user's discount and then registers a post order. Each OkHttp callback
 * parses the JSON reply on a background thread, stores the result in fields or in Constants.PAY,
 * and then posts a numbered message to UiHandler so label updates and follow-up calls run on the
 * main thread. Pressing the pay view builds and signs a PayReq from the stored Constants.PAY
 * order, sends it, and closes the activity.
 */
package com.bramevo.ubadisfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.model.PayModel;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.utils.MD5;
import com.bramevo.ubadisfm.view.MGTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("LintError")
public class WeixinPlay extends Activity implements View.OnClickListener{

    /**
     * Created in onCreate and only used once the pay view is clicked.
     */
    private IWXAPI msgApi;
    /**
     * Created empty in onCreate; genPayReq fills and signs it just before sendPayReq sends it.
     */
    private PayReq req;
    /**
     * Collects each signing string built by genAppSign, one block per signing.
     */
    private StringBuilder sb;
    private Map<String, String> resultunifiedorder;
    /**
     * Starts as the price string from the Intent and is then replaced with fx100's result, i.e.
     * the amount times 100, before it is sent to the server.
     */
    String payPrice;
    /**
     * Undiscounted price string as received from the Intent, sent unchanged as postsPrice on the
     * post path.
     */
    String postsPrice;
    String postId;
    String userId;
    String user_id;
    String type;
    String periods;
    MGTextView price1;
    /**
     * Price in the Intent's units; on the post path it is multiplied by discount before display.
     */
    double basePrice;
    public UiHandler handler = new UiHandler();
    /**
     * Multiplier applied to basePrice on message 2; written by the getDiscountByUserId callback.
     */
    float discount ;
    MGTextView mGTextView1;
    String payMessage;
    /**
     * Set by the isVip callback before it posts message 1, which reads it.
     */
    boolean vip;
    /**
     * POSTs the user id to the VIP check endpoint; the reply's code decides vip and message 1 then
     * redraws the user label.
     */
    public void isVip() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单请求对象
        FormBody formBody = new FormBody.Builder()
                .add("userId", ""+user_id)
                .build();
        String uriAPI = "http://www.api.example/api/vip/isVip?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        //创建Request
        Request request = new Request.Builder().url(uriAPI).post(formBody).build();
        //创建CALLback回调
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 0 matches no case in UiHandler, so a network failure leaves the screen
                // unchanged.
                handler.sendEmptyMessage(0);
            }
            void  initdata(String response){
                try {
                    JSONObject object=JSON.parseObject(response);
                    // A missing code key throws here and is caught below, leaving vip at its
                    // previous value.
                    String code=object.get("code").toString();
                    if(code.equals("1")){
                        vip=true;
                    }else{
                        vip=false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                initdata(body);
                // Sent after initdata so the handler sees the vip value already written on this
                // background thread.
                handler.sendEmptyMessage(1);
            }
        };
        //将请求加入请求队列
        okHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * Fetches the user's discount multiplier; the userId travels in the query string of a GET, and
     * message 2 then applies the discount and continues with wxp_repay.
     */
    public void getDiscountByUserId() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单请求对象
        FormBody formBody = new FormBody.Builder()
                .add("userId", ""+user_id)
                .build();
        String uriAPI = "http://www.api.example/api/weixin/getDiscountByUserId?userId="+user_id+"&appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        //创建Request
        Request request = new Request.Builder().url(uriAPI).get().build();
        //创建CALLback回调
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
            void  initdata(String response){
                try {
                    JSONObject object=JSON.parseObject(response);
                    String code=object.get("code").toString();
                    if(code.equals("1")){
                        String data=object.get("data").toString();
                        // A data of "0.8" becomes 0.8f; when code is not "1", discount keeps its
                        // current value.
                        double ds=Double.valueOf(data);
                        discount=(float) ds;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                initdata(body);
                handler.sendEmptyMessage(2);
            }
        };
        //将请求加入请求队列
        okHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * Registers a prepay order for a post and stores the returned order in Constants.PAY, which
     * genPayReq later reads.
     */
    public void wxp_repay() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单请求对象
        FormBody formBody = new FormBody.Builder()
                .add("userId", ""+user_id)
                .build();
        // payPrice already holds the amount times 100, so "1600.0" is truncated to 1600 for
        // payPrice, while postsPrice carries the undiscounted original string.
        String uriAPI = "http://www.api.example/api/weixin/wxprepay?payPrice="+Double.valueOf(payPrice).intValue()+"&userId="+userId+"&postId="+postId+"&paymentType=1&payMessage=weixinzhifu&postsPrice="+postsPrice+"&discount=1&virtual_type=1&virtual_price=1&appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        //创建Request
        Request request = new Request.Builder().url(uriAPI).get().build();
        //创建CALLback回调
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
            void  initdata(String response){
                DLLog.i("WeixinPlay wxp_repay",response);
                try {
                    JSONObject object=JSON.parseObject(response);
                    String code=object.get("code").toString();
                    if(code.equals("1")){
                        String data=object.get("data").toString();
                        // Only a code of "1" stores an order; any other code clears Constants.PAY
                        // so genPayReq shows its toast instead of signing.
                        Constants.PAY =JSON.parseObject(data,PayModel.class);
                    }else{
                        Constants.PAY =null;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                initdata(body);
                handler.sendEmptyMessage(3);
            }
        };
        //将请求加入请求队列
        okHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * The parameters shadow the fields of the same names; only postId comes from the field. On
     * success the VIP flag is saved and the prepay order is stored.
     */
    public void openVip(String userId,String price,String periods,String type) {
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单请求对象

        FormBody formBody = new FormBody.Builder()
                .add("userId", ""+user_id)
                .build();
        String uriAPI = "http://www.api.example/api/weixin/openVip?type="+type+"&price="+Double.valueOf(price).intValue()+"&userId="+userId+"&postId="+postId+"&periods="+periods+"&appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";
        //创建Request
        Request request = new Request.Builder().url(uriAPI).get().build();
        //创建CALLback回调
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
            void  initdata(String response){
                try {
                    JSONObject object=JSON.parseObject(response);
                    String code=object.get("code").toString();
                    if(code.equals("1")){
                        String data=object.get("data").toString();
                        // Written before the order is parsed, so the flag is saved even if parsing
                        // data then throws.
                        Constants.setShared("vip", "1",WeixinPlay.this);
                        Constants.PAY =JSON.parseObject(data, PayModel.class);
                    }else{
                        Constants.PAY =null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                initdata(body);

                handler.sendEmptyMessage(4);
            }
        };
        //将请求加入请求队列
        okHttpClient.newCall(request).enqueue(callback);
    }



    /**
     * Built at field initialisation, so with the no-argument Handler constructor it is bound to
     * the thread creating the activity and runs these cases there. Only messages 1 and 2 trigger
     * work; 0, 3 and 4 fall to default.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String username="";
                    // This local shadows the field of the same name and is read through
                    // Constants.MAIN1 rather than this activity.
                    String user_id = Constants.getShared("userId", Constants.MAIN1);
                    if(user_id!=null&&user_id!=""){
                        username=Constants.getShared("username", Constants.MAIN1);
                    }
                    if(vip){
                        Constants.ToastShow("\u1832\u1820 \u1828\u1822\u182d\u1821\u1828\u1832\u1821 \u182d\u1821\u1830\u1822\u182d\u1826\u1828 \u182a\u1823\u182f\u182a\u1820");
                        mGTextView1.setText(""+username+"  (VIP)");
                    }else{
                        mGTextView1.setText(username);
                    }
                    break;
                case 2:
                    // Example: basePrice 20.0 with discount 0.8f gives 16.0, shown as "16.00" and
                    // sent as payPrice "1600.0".
                    basePrice=basePrice*discount;
                    // Rounds to two places, e.g. 15.996 becomes 16.0, so the amount shown and the
                    // amount sent agree.
                    basePrice=formatDouble2(basePrice);
                    price1.setText(String.format("%.2f",basePrice));
                    payPrice =fx100(basePrice);
                    // The post order is registered only after the discount has been applied, which
                    // is why it is started here rather than in onCreate.
                    wxp_repay();
                    break;
                default:
                    break;
            }
        }
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
    /**
     * Rounds to one decimal through the "#.0" pattern, e.g. "3.14" becomes 3.1.
     */
    public static double stringToDouble(String string) {
        double d = Double.valueOf(string);
        DecimalFormat df = new DecimalFormat("#.0");
        String temp = df.format(d);
        return Double.valueOf(temp);
    }

    /**
     * Round-trips through two-decimal text, using the default locale's format.
     */
    public double formatDouble2(double d) {
        return Double.parseDouble(String.format("%.2f", d));
    }
    String title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_me_vip3);
        try {
            // Without a stored user id the activity goes to login instead; any exception below is
            // only logged.
            user_id = Constants.getShared("userId", WeixinPlay.this);
            if(user_id!=null&&user_id!=""){
                Bundle bundle=getIntent().getExtras();
                mGTextView1=(MGTextView)findViewById(R.id.mGTextView1);
                mGTextView1.mMultiline=true;
                isVip();
                MGTextView mGTextView2=(MGTextView)findViewById(R.id.title);
                MGTextView mGTextView3=(MGTextView)findViewById(R.id.price);
                price1=(MGTextView)findViewById(R.id.price1);
                MGTextView mGTextView5=(MGTextView)findViewById(R.id.pay);
                mGTextView5.setOnClickListener(this);
                // The Intent extras must contain "flag"; "2" selects the VIP path and any other
                // value the post path.
                if(bundle.getString("flag").equals("2")){
                    periods = bundle.getString("periods");
                    type = bundle.getString("type");
                    payPrice =bundle.getString("price");
                    userId=Constants.getShared("userId", this);
                    title=bundle.getString("title");
                    basePrice=Double.valueOf(payPrice);
                    mGTextView2.setText(title);
                    mGTextView3.setText(String.format("%.2f",basePrice));
                    price1.setText(String.format("%.2f",basePrice));
                    // Example: price "12.5" gives basePrice 12.5 and payPrice "1250.0", which
                    // openVip truncates to 1250.
                    payPrice =fx100(basePrice);
                    openVip(userId, payPrice, periods, type);
                }else{
                    postId = bundle.getString("postId");
                    payPrice =bundle.getString("payPrice");
                    userId=Constants.getShared("userId", this);
                    title=bundle.getString("title");
                    basePrice=Double.valueOf(payPrice);
                    mGTextView2.setText(title);
                    mGTextView3.setText(String.format("%.2f",basePrice));
                    postsPrice=payPrice;
                    // Unlike the VIP path, the order is not registered here; message 2 does that
                    // once the discount arrives.
                    getDiscountByUserId();

                }
                // Set up after the requests start; it is only needed when the pay view is clicked.
                req = new PayReq();
                msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                sb = new StringBuilder();
            }else{
                Constants.ToastShow("\u1830\u1822\u1830\u1832\u180b\u1827\u182e \u202f\u1833\u1826 \u1824\u1837\u1824\u182a\u1820\u182f \u1830\u1820\u1836\u180b\u1822  \u1830\u1824\u1828\u1824\u1830\u1834\u1824 \u182a\u1824\u182f\u1823\u1828\u180e\u1820");
                // The login screen is started from Constants.MAIN1 and this activity finishes so
                // it is not left behind it.
                Intent intent = new Intent(Constants.MAIN1, Login_telActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            DLLog.i("WeixinPlay onCreate",e.toString());
        }

    }
    /**
     * Multiplies through BigDecimal built from the decimal text to avoid binary error, e.g. 16.0
     * gives "1600.0" because the scale of 16.0 is kept.
     */
    public String fx100 (double n){
        BigDecimal bd1 = new BigDecimal(String.valueOf(n));
        BigDecimal bd2 = new BigDecimal("100");
        BigDecimal result= bd1.multiply(bd2);
        String string=result.toString();
        return string;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pay:
                try {
                    // Signing must precede sending because sendReq reads the fields genPayReq
                    // fills; the activity finishes right after sending.
                    genPayReq();
                    sendPayReq();
                    finish();
                } catch (Exception e) {
                    DLLog.i("WeixinPlay R.id.pay",e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调起微信支付
     */
    private void sendPayReq() {
        // The app id is registered just before each send.
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Whole seconds since the epoch.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     *  填充支付请求并生成签名
     */
    private void genPayReq() {
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = "YOUR_WX_MCH_ID";

        // Constants.PAY is only set by the wxp_repay or openVip callbacks; while it is null only a
        // toast is shown and the other request fields stay as they were.
        if(Constants.PAY!=null){
            req.prepayId = Constants.PAY.getPrepayid();
            req.packageValue = "prepay_id="+Constants.PAY.getPrepayid();
            req.nonceStr = getNonceStr();
            req.timeStamp = String.valueOf(genTimeStamp());

            // The pairs are added in ascending name order and genAppSign signs them in list order,
            // so reordering them changes the signature.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            req.sign = genAppSign(signParams);
        } else {
            Constants.ToastShow("\u1820\u182d\u1824\u1834\u1822\u182f\u1820\u1837\u1820\u1822\u1802 \u182a\u1824\u1837\u1824\u182d\u1824 \u182a\u1824\u182f\u1820\u182a\u1820");
        }




    }

    /**
     * 生成随机字符串
     */
    private String getNonceStr() {
        // The nonce is the MD5 digest of the decimal text of a number from 0 to 9999, so at most
        // 10000 distinct values occur.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 生成签名
     */
    private String genAppSign(List<NameValuePair> params) {
        // Joins every pair as name=value&, appends the key, and returns the MD5 digest of that
        // text.
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        // The key is appended last, after the trailing '&' of the final pair.
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");
        // Also appends the full signing text to the sb field.
        this.sb.append("sign str\n"+sb.toString()+"\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes());
        return appSign;
    }
}
