/*
 * Shows the membership purchase page. onCreate sends EnterPay with the skillId extra behind a
 * loading dialog; a parsed reply is stored in payData, and message 16 fills the title, a scrolling
 * broadcast line and three plan cards, selects plan 0 and copies memberList into memberItems.
 * Message 15 marks payment success, and the next onResume then posts a close task after one
 * second. Returning through onRestart schedules a reload three seconds later. AutoSize's
 * CustomAdapt scales the layout so the screen width equals 1600 dp.
 */
package com.bralavan.funtouch.pay;

import app.voice.TtsPlayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import app.util.DebugLog;
import app.valbevo.PressedLookPayStatusTasks;

import com.bralavan.funtouch.ValbeVoApplication;
import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.R;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.valbevo.ActionClickListener;
import app.valbevo.ClickActions;
import app.valbevo.ValbeVoActionClickListener;
import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.MultiActionClickListener;
import app.valbevo.NavClickListener;
import app.valbevo.ToastUtils;

import app.dialog.LoadingDialog;

import app.friend.DeleteFriendCloseClickHandler;

import app.websocket.ValbeVoApi;
import app.websocket.ResponseCallback2;

public class MemberPayActivity extends ValbeVoBaseActivity implements CustomAdapt {

    /**
     * The reply's "data" object; message 16 reads it, so it is assigned before that message is
     * sent.
     */
    public JSONObject payData;
    /** EnterPay's params: the skillId extra, sent again when the data reloads. */
    public JSONObject requestBody;
    public Dialog loadingDialog;
    /**
     * Plan objects in memberList order, appended on each message 16 and never cleared in this
     * class, so indices match memberList only while it started empty.
     */
    public final ArrayList<JSONObject> memberItems = new ArrayList<>();

    /**
     * Set by message 15 and read by onResume to post the close task.
     */
    public boolean paymentSucceeded;
    /**
     * -1 matches no plan index, so the first selectType(0) always gets past the early return.
     */
    public int selectedType = -1;
    public int screenWidth;
    public int screenHeight;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onUiMessage(@NonNull Message message) {
        super.onUiMessage(message);
        switch (message.what) {
            case 16: {
                // The title reads as title, then " （ID:", userId and "）", e.g. "会员 （ID:42）". Any
                // missing key, or a memberList with fewer than 3 entries, throws here; filling
                // stops at that point, selectType(0) is skipped, and the second try below still
                // copies whatever list exists.
                try {
                    ((TextView) findViewById(R.id.title)).setText(
                            payData.getString("title") + " （ID:" + payData.getInt("userId") + "）");
                    TextView broadcastView = findViewById(R.id.broadcast);
                    StringBuilder builder = new StringBuilder();
                    // Each broadcast string is followed by six spaces, so ["a","b"] becomes "a
                    // b      " on one line.
                    for (int i = 0; i < payData.getJSONArray("broadcastList").length(); i++) {
                        builder.append(payData.getJSONArray("broadcastList").getString(i));
                        builder.append("      ");
                    }
                    broadcastView.setText(builder);
                    broadcastView.setVisibility(View.VISIBLE);
                    // Selecting the view is what lets a marquee-ellipsized TextView start
                    // scrolling.
                    broadcastView.setSelected(true);
                    JSONArray memberInfos = payData.getJSONArray("memberList");
                    Log.i("MemberPayActivity", memberInfos.toString());
                    // member1
                    ((TextView) findViewById(R.id.item_month_name)).setText(
                            memberInfos.getJSONObject(0).getString("name"));
                    ((TextView) findViewById(R.id.item_month_price)).setText(
                            "¥" + memberInfos.getJSONObject(0).getDouble("price"));
                    // Prices come from getDouble and are joined as doubles, so 30 shows as "¥30.0"
                    // and 19.9 as "¥19.9"; the original price uses the same format behind a 原价
                    // (original price) prefix.
                    TextView monthOriginalPrice = findViewById(R.id.item_month_oprice);
                    monthOriginalPrice.setText(
                            "原价：" + memberInfos.getJSONObject(0).getDouble("original_price"));
                    // OR-ing in the strike-through flag keeps whatever paint flags the view
                    // already had.
                    monthOriginalPrice.setPaintFlags(
                            monthOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) findViewById(R.id.item_month_discount)).setText(
                            memberInfos.getJSONObject(0).getString("discount"));
                    final View monthItem = findViewById(R.id.item_month);
                    clickStatusChange(monthItem);
                    monthItem.setOnClickListener(
                            new ValbeVoActionClickListener(MemberPayActivity.this, 3));
                    //member2
                    ((TextView) findViewById(R.id.item_season_name)).setText(
                            memberInfos.getJSONObject(1).getString("name"));
                    ((TextView) findViewById(R.id.item_season_price)).setText(
                            "¥" + memberInfos.getJSONObject(1).getDouble("price"));
                    TextView seasonOriginalPrice = findViewById(R.id.item_season_oprice);
                    seasonOriginalPrice.setText(
                            "原价：" + memberInfos.getJSONObject(1).getDouble("original_price"));
                    seasonOriginalPrice.setPaintFlags(
                            seasonOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) findViewById(R.id.item_season_discount)).setText(
                            memberInfos.getJSONObject(1).getString("discount"));
                    final View seasonItem = findViewById(R.id.item_season);
                    clickStatusChange(seasonItem);
                    seasonItem.setOnClickListener(
                            new ClickActions(MemberPayActivity.this, 3));
                    //member3
                    ((TextView) findViewById(R.id.item_year_name)).setText(
                            memberInfos.getJSONObject(2).getString("name"));
                    ((TextView) findViewById(R.id.item_year_price)).setText(
                            "¥" + memberInfos.getJSONObject(2).getDouble("price"));
                    TextView yearOriginalPrice = findViewById(R.id.item_year_oprice);
                    yearOriginalPrice.setText(
                            "原价：" + memberInfos.getJSONObject(2).getDouble("original_price"));
                    yearOriginalPrice.setPaintFlags(
                            yearOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) findViewById(R.id.item_year_discount)).setText(
                            memberInfos.getJSONObject(2).getString("discount"));
                    final View yearItem = findViewById(R.id.item_year);
                    clickStatusChange(yearItem);
                    yearItem.setOnClickListener(
                            new ValbeVoNavClickListener(MemberPayActivity.this, 4));
                    //选中第一个
                    selectType(0);
                } catch (Exception e) {
                    Log.e("MemberPayActivity", e.toString());
                }
                try {
                    // Re-reads memberList from payData on each pass; an exception partway keeps
                    // the items added before it.
                    for (int i = 0; i < payData.getJSONArray("memberList").length(); i++) {
                        memberItems.add(payData.getJSONArray("memberList").getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e("MemberPayActivity", e.toString());
                }
                break;
            }
            // Speaks a fixed success notice, flags the payment, marks the application as
            // initialised and shows a toast; the close itself waits for onResume.
            case 15: {
                TtsPlayer.speak(getApplicationContext(),
                        "会员开通成功，打开乌柠画语继续画画吧。");
                Log.d("MemberPayActivity", "onUiMessage: paySuccess");
                paymentSucceeded = true;
                ValbeVoApplication.hasInitialized = true;
                ToastUtils.showToast(getApplicationContext(), "开通成功");
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        //获取屏幕尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Defaults to 0 when the intent has no skillId extra.
        int skillId = getIntent().getIntExtra("skillId", DEFAULT_VALUE);
        requestBody = new JSONObject();
        try {
            requestBody.put("skillId", skillId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Closed in onResponse, after data parses and message 16 is sent, or in onError.
        loadingDialog = LoadingDialog.show(MemberPayActivity.this, "加载数据...");
        ValbeVoApi.enterPay(new ResponseCallback2() {
            @Override
            public void onResponse(String response, String url) {
                DebugLog.log("getPayData onResponse: ", response, "MemberPayActivity");
                try {
                    // On a body that is not JSON or has no "data", the JSONException is only
                    // logged: message 16 is not sent and the loading dialog stays open.
                    JSONObject resObj = new JSONObject(response);

                    payData = resObj.getJSONObject("data");
                    Message message = new Message();
                    message.what = 16;
                    // Message 16 is handled later on uiHandler's thread, where it reads the
                    // payData set just above.
                    uiHandler.sendMessage(message);
                    // 关闭加载动画
                    LoadingDialog.dismiss(loadingDialog);
                    // The status task is posted only after a successful parse, 3000 ms after the
                    // data arrives.
                    mainHandler.postDelayed((new PressedLookPayStatusTasks(MemberPayActivity.this, 3)), 3000);

                } catch (JSONException e) {
                    Log.e("MemberPayActivity", "parse response onResponse: ", e);
                }
            }


            @Override
            public void onError(Call call, Exception e, String url) {
                Log.e("MemberPayActivity", "getPayData onError: " + url, e);
                // On failure the dialog closes and a toast reports a network failure; payData
                // stays null and no card is filled.
                LoadingDialog.dismiss(loadingDialog);
                ToastUtils.showToast(getApplicationContext(), "网络连接失败，请稍后再试");
            }
        }, requestBody);

        //返回按钮
        View backView = findViewById(R.id.backto);
        clickStatusChange(backView);
        backView.setOnClickListener(new DeleteFriendCloseClickHandler(MemberPayActivity.this, 1));
        View alipayButton = findViewById(R.id.lQuestion);
        clickStatusChange(alipayButton);
        alipayButton.setOnClickListener(new MultiActionClickListener(this, 3));
        //问号
        View view = findViewById(R.id.questionMark);
        clickStatusChange(view);
        view.setOnClickListener(new ActionClickListener(this, 3));
        //用户协议
        TextView textView = findViewById(R.id.agreement_link);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        clickStatusChange(textView);
        textView.setOnClickListener(new NavClickListener(this, 3));
        TtsPlayer.speak(getApplicationContext(),
                "你正在开通乌柠画语会员，温馨提示开通年度会员更划算");
        ImageView logoView = findViewById(R.id.dxlogon1);
        // Integer math on the pixel area: 1920×1080 gives 2073600/1600 = 1296 > 900 and shows the
        // logo, while 1280×800 gives 1024000/1600 = 640 and leaves it as the layout set it; any
        // area of at least 1441600 pixels qualifies.
        if (screenWidth * screenHeight / 1600 > 900) {
            logoView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each return from the stopped state schedules a reload.
        reloadPayData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when the flag is still false, so the close task
        // only follows a message 15.
        if (paymentSucceeded) {
            Log.d("MemberPayActivity", "onResume: paySuccess");
            uiHandler.postDelayed(new app.valbevo.OpenPayCloseScreenTasks(this, 5), 1000);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void selectType(Integer type) {
        Log.i("MemberPayActivity", "type: " + type);
        // Unboxes type, so a null argument throws; an equal index returns before posting, and this
        // method never assigns selectedType itself.
        if (selectedType == type) {
            return;
        }
        mainHandler.post(
                new app.valbevo.PayPlanSelectTask(2, this, type));
    }


    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth true, AutoSize treats the screen width as 1600 dp, so on a
        // 1920-pixel-wide screen 1 dp maps to 1.2 pixels.
        return 1600;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    public void reloadPayData() {
        // 1000 * 3 = 3000 ms before the reload task runs.
        mainHandler.postDelayed((new app.valbevo.FamilySpeakerPayReloadTasks(this, 7)),
                1000 * 3);
    }
}
