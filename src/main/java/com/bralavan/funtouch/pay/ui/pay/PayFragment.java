/*
 * Shows a membership purchase screen. onViewCreated requests the payment data, and the response
 * callback passes the converted PayBean to the UI handler as message 1001. onUiMessage then builds
 * the member cards, fills PayViewModel and starts pay-status polling. Observers registered in
 * observeViewModel redraw the title, logo, price bar and the selected card's price, order text and
 * QR images whenever the view model changes, including when VipMemberAdapter reports a click.
 * Polling repeats 3 seconds after each response that lacks expiredAt or fails to parse, and a
 * non-empty expiredAt finishes the host activity.
 */
package com.bralavan.funtouch.pay.ui.pay;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;
import app.websocket.ResponseCallback2;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.funtouch.ValbeVoApplication;
import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends ValbeVoBaseFragment {
    private static final String TAG = "PayFragment";
    /**
     * Empty means the big-vip banner is hidden; only toggleBigVipLink writes it, and onUiMessage
     * passes an empty string.
     */
    private String bigVipLink = "";
    private ImageView bigVipImage;
    private TextView historyView;
    /**
     * Preselected card, set by buildVipMemberCard while the list is built; null until a list with
     * at least one member has been built.
     */
    private VipMemberCard cardSelected;
    private PayViewModel mViewModel;

    private TextView textView;

    /**
     * Returning once the fragment is detached also ends the polling chain, because nothing
     * reschedules the query.
     */
    private void queryPayStatus() {
        if (getActivity() == null) {
            return;
        }

        ValbeVoApi.pullPayStatus(new ResponseCallback2() {
            @Override
            public void onError(Call call, Exception e, String id) {
                // An error is only logged and no further query is scheduled, so polling stops
                // here.
                Log.e(TAG, "checkPayStatus onError: " + id, e);
            }

            @Override
            public void onResponse(String response, String id) {
                Log.d(TAG, "checkPayStatus onResponse: " + response);
                // A null or empty body schedules nothing either, which also ends polling.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getJSONObject throws JSONException when data is missing, and the catch
                        // turns that into another poll.
                        JSONObject data = json.getJSONObject("data");
                        // A non-empty expiredAt ends polling: both values are stored on
                        // ValbeVoApi and the host activity closes.
                        if (!data.optString("expiredAt").isEmpty()) {
                            ValbeVoApi.debugLog = data.optBoolean("isVip");
                            ValbeVoApi.channel = data.optString("expiredAt");

                            // getActivity is read again because the fragment may have been
                            // detached while the request was in flight.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }

                        } else {
                            // No expiry yet, so another query runs 3 seconds later.
                            checkPayStatus();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "checkPayStatus parse onResponse: ", e);
                        checkPayStatus();
                    }
                }
            }
        });
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @NonNull
    public static PayFragment newInstance() {
        return new PayFragment();
    }

    public void checkPayStatus() {
        // mHandler comes from the base fragment. Each call queues its own delayed query, so two
        // calls start two independent polling chains.
        mHandler.postDelayed(this::queryPayStatus, 3000); // poll again after 3 seconds
    }

    /**
     * The result reaches the views only through updateViewData, which posts it to uiHandler
     * instead of touching views inside the callback.
     */
    public void getPaymentData() {
        ValbeVoApi.enterPay(new ResponseCallback2() {
            @Override
            public void onError(Call call, Exception e, String id) {
                Log.e(TAG, "getPayData onError: " + id, e);
            }

            @Override
            public void onResponse(String response, String id) {
                Log.d(TAG, "getPayData onResponse: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    // The keys of data are expected to match PayBean's field names, such as
                    // memberList and images.
                    PayBean payBean = ValbeVoApplication.objectMapper.convertValue(data, PayBean.class);
                    updateViewData(payBean);
                } catch (JSONException e) {
                    // A malformed body is only logged; no retry is made and the screen keeps no
                    // payment data.
                    Log.e(TAG, "parse response onResponse: ", e);
                }
            }
        });
    }

    /**
     * requireView throws until onCreateView has returned a view, so this must run from
     * onViewCreated or later.
     */
    public void initViewElement() {
        ImageView back = requireView().findViewById(R.id.pay_back);
        back.setOnClickListener(this::finishOnBack);

        textView = requireView().findViewById(R.id.pay_title_text);

        historyView = requireView().findViewById(R.id.pay_broadcastList);
        historyView.setSelected(true);

        TextView originPriceView = requireView().findViewById(R.id.pay_card_origin_price_text);
        // The flag is ORed in so the existing paint flags survive, striking through the original
        // price.
        originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // big vip
        bigVipImage = requireView().findViewById(R.id.pay_big_vip);

        // The listener is attached even while the banner is hidden; handleBigVipClick checks
        // bigVipLink on each click.
        setBigVipClickEvent();
    }

    /**
     * Observers are tied to getViewLifecycleOwner, so they stop when the view is destroyed. A
     * value set before registration is still delivered once the owner is active.
     */
    public void observeViewModel() {

        mViewModel.getVipType().observe(getViewLifecycleOwner(), text -> {

            textView.setText(text);

        });

        mViewModel.getLogo().observe(getViewLifecycleOwner(), logo -> {
            // An empty logo skips loading, and the logo view keeps its layout visibility.
            if (logo.isEmpty()) return;
            ImageView logoView = requireView().findViewById(R.id.pay_title_logo);
            Glide.with(logoView)
                    .load(logo)
                    .circleCrop()
                    .into(logoView);
            logoView.setVisibility(View.VISIBLE);
        });

        mViewModel.getLogoBar().observe(getViewLifecycleOwner(), logoBar -> {
            if (logoBar.isEmpty()) return;
            ImageView logoBarView = requireView().findViewById(R.id.pay_logo_bar_image);
            Glide.with(logoBarView)
                    .load(logoBar)
                    .into(logoBarView);
        });

        // The card set here is either the preselected card or the one last clicked in
        // VipMemberAdapter.
        mViewModel.getCard().observe(getViewLifecycleOwner(), card -> {
            // An empty member list selects no card, so there is nothing to show.
            if (card == null) return;
            TextView priceView = requireView().findViewById(R.id.pay_card_price_text);
            priceView.setText(card.price);

            TextView originPriceView = requireView().findViewById(R.id.pay_card_origin_price_text);
            originPriceView.setText(card.originPrice);

            TextView orderDescView = requireView().findViewById(R.id.pay_card_order_desc_text);
            orderDescView.setText(card.orderDesc);

            TextView orderIdView = requireView().findViewById(R.id.pay_card_order_id_text);
            orderIdView.setText(card.orderId);

            TextView skillNameView = requireView().findViewById(R.id.pay_card_skill_name_text);
            // For example, skill name "A" and card name "Monthly" display as "A | Monthly".
            skillNameView.setText(card.skillName + " | " + card.name);

            // Empty strings are the VipMemberCard defaults; in that case the image view keeps
            // whatever it showed before.
            if (!card.qrcodeBg.isEmpty()) {
                ImageView qrcodeBgView = requireView().findViewById(R.id.pay_card_qrcode_bg_image);
                Glide.with(qrcodeBgView)
                        .load(card.qrcodeBg)
                        .into(qrcodeBgView);
            }

            if (!card.orderQrcode.isEmpty()) {
                ImageView orderQrcodeView = requireView().findViewById(R.id.pay_card_qrcode_image);
                Glide.with(orderQrcodeView)
                        .load(card.orderQrcode)
                        .into(orderQrcodeView);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_fragment, container, false);
    }

    @Override
    public void onNLUQuery(String query) {
        // Exit words are checked first, so a query containing both an exit word and the back word
        // kills the app.
        if (query.contains("退出") || query.contains("关闭") || query.contains("结束")) {
            killApp();
        } else if (query.contains("返回")) {
            requireActivity().finish();
        } else {
            // Any other query is answered by speech, which echoes the query back to the user.
            TtsPlayer.speak(getApplicationContext(), "你可以退出技能之后再对我说：" + query);
        }
    }

    @Override
    public void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);

        // Only message 1001, sent by updateViewData, carries a PayBean; other codes are handled by
        // the base class alone.
        if (msg.what != 1001) {
            return;
        }

        PayBean payBean = (PayBean)msg.obj;

        // An empty link always hides the big-vip banner and its two description lines here.
        toggleBigVipLink("");

        // Must run before setCard below, because building the list is what sets cardSelected.
        showVipMemberList(payBean);

        // For example, skillName "A", title "B" and userId 7 give "A｜B（ID：7）", with full-width
        // separators.
        mViewModel.setVipType(payBean.skillName + "｜" + payBean.title + "（ID：" + payBean.userId + "）");
        mViewModel.setLogo(payBean.skillLogo);

        mViewModel.setLogoBar(payBean.images.priceLabBg);

        // Reaches the card observer, which ignores null when no card has been preselected.
        mViewModel.setCard(cardSelected);

        if (payBean.broadcastList != null && payBean.broadcastList.size() > 0) {
            // Lines are joined with six spaces into one string, so [a, b] becomes "a      b".
            historyView.setText(String.join("      ", payBean.broadcastList));
            historyView.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.GONE);
        }

        TextView desc = requireView().findViewById(R.id.pay_desc);
        desc.setVisibility(View.VISIBLE);

        // Runs on every 1001 message, so each such message adds one more polling chain.
        checkPayStatus();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment; showVipMemberList hands the same instance to VipMemberAdapter.
        mViewModel = new ViewModelProvider(this).get(PayViewModel.class);

        // onUiMessage dereferences bigVipImage and historyView, which initViewElement sets, so the
        // UI message has to be handled after the three calls here.
        getPaymentData(); // query payment data

        initViewElement(); // init view elements

        observeViewModel(); // bind view model
    }

    private void finishOnBack(View view) {
        this.requireActivity().finish();
    }

    private void handleBigVipClick(View view) {
        if (!bigVipLink.isEmpty()) {
            Log.d(TAG, "click to jump big vip: " + bigVipLink);
        }
    }

    public void setBigVipClickEvent() {
        bigVipImage.setOnClickListener(this::handleBigVipClick);
    }

    /**
     * Appends one card to list. The card that makes the list two long, the second member, becomes
     * the preselected card; a single member is preselected itself.
     */
    private void buildVipMemberCard(String unselectedBg, String selectedBg, PayBean payBean, List<VipMemberCard> list, MemberList member) {

        VipMemberCard card = new VipMemberCard();
        card.unselectedBg = unselectedBg;
        card.selectedBg = selectedBg;
        // original_price is a double, so 30 gives "原价: ¥30.0".
        card.originPrice = "原价: ¥" + member.original_price;
        card.discount = member.discount;
        card.name = member.name;
        card.dailyPrice = member.desc;
        // Double.toString gives, for example, "19.9" for 19.9 and "20.0" for 20.
        card.price = Double.toString(member.price);
        card.skillName = payBean.skillName;
        // order is an int, so 3 gives "订单号：3".
        card.orderId = "订单号：" + member.order;
        card.orderDesc = member.introduce;
        card.orderQrcode = member.code;
        card.qrcodeBg = payBean.images.codeBg;

        list.add(card);

        // With 3 members the target is min(2, 3) = 2, so the second card is selected; with 1
        // member the target is 1. Later calls leave the size above the target, so only one card
        // per build is marked.
        if (list.size() == Math.min(2, payBean.memberList.size())) {
            card.selected = true;
            cardSelected = card;
        }
    }

    /**
     * Each call builds a fresh card list and a new adapter, replacing any adapter already on the
     * RecyclerView.
     */
    public void showVipMemberList(PayBean payBean) {

        Images images = payBean.images;

        String memberNormalBg = images.memberNormalBg;
        String memberSelectedBg = images.memberSelectedBg;

        ArrayList<VipMemberCard> vipMemberCardList = new ArrayList<VipMemberCard>();

        payBean.memberList.forEach(item -> {
            buildVipMemberCard(memberNormalBg, memberSelectedBg, payBean, vipMemberCardList, item);
        });

        VipMemberAdapter adapter = new VipMemberAdapter(vipMemberCardList);
        // Must be set before any click, because the adapter's click handler calls setCard on this
        // view model.
        adapter.setViewModel(this.mViewModel);

        RecyclerView rv = requireView().findViewById(R.id.pay_member_list);
        rv.setAdapter(adapter);
        // Tells RecyclerView that changes to the items won't change its own size.
        rv.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
    }

    /**
     * An empty link hides the image and both description lines; any other link shows them with
     * fixed texts. The link is stored last for handleBigVipClick.
     */
    public void toggleBigVipLink(String link) {
        TextView desc1 = requireView().findViewById(R.id.pay_big_vip_desc);
        TextView desc2 = requireView().findViewById(R.id.pay_big_vip_desc2);

        if (link.isEmpty()) {
            bigVipImage.setVisibility(View.GONE);
            desc1.setVisibility(View.GONE);
            desc2.setVisibility(View.GONE);
        } else {
            bigVipImage.setVisibility(View.VISIBLE);
            desc1.setVisibility(View.VISIBLE);
            desc2.setVisibility(View.VISIBLE);

            desc1.setText("大会员更优惠");
            desc2.setText("点击购买大会员超划算");
        }
        this.bigVipLink = link;
    }

    /**
     * Wraps the bean as message 1001, so all view updates happen in onUiMessage rather than in the
     * network callback.
     */
    public void updateViewData(PayBean payBean) {
        Message msg = new Message();
        msg.what = 1001;
        msg.obj = payBean;

        uiHandler.sendMessage(msg);
    }

}
