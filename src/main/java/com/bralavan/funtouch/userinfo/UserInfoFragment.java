/*
 * The user's profile screen: initView fills the texts from ValbeVoApi's static fields and wires
 * each account button. The logout, account-cancellation and feedback popups live in the same
 * layout and stay hidden until their buttons make them visible. Their confirm and cancel buttons
 * get listeners that are given this fragment, the root view, or both.
 */
package com.bralavan.funtouch.userinfo;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.valbevo.GroupJoinHintShareClickListener;
import app.valbevo.FeedbackSubmitListener;
import app.valbevo.LoginClickListener;
import app.valbevo.MenuClickListener;
import app.valbevo.MixedClickListener;
import app.valbevo.NavClickListener;
import app.valbevo.ValbeVoActionClickListener;
import app.valbevo.ValbeVoMenuClickListener;
import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.VisibilityClickListener;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bumptech.glide.Glide;

/**
 * Shows the user's avatar, nickname, ID, membership and free plays, and holds the account
 * actions: edit nickname or avatar, open membership, logout, account cancellation and feedback,
 * each action behind its popup.
 */
public class UserInfoFragment extends ValbeVoBaseFragment {
    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_VALUE = 0;

    public boolean submitting;
    public Dialog loadingDialog;
    public boolean logoutInProgress;
    public Dialog logoutDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    /**
     * Every shown value is read once from ValbeVoApi here, so later changes to those fields appear
     * only after the view is built again; the member-expiry line stays empty when channel is
     * empty.
     */
    @Override
    public void initView(View root) {
        ImageView avatar = root.findViewById(R.id.info_avatar_iv);
        // The avatar URL is ValbeVoApi.region; when it is empty, as after logout, the bundled
        // default image is shown instead of a load being started.
        if (ValbeVoApi.region.isEmpty()) {
            avatar.setImageResource(R.drawable.img_default_avatar);
        } else {
            Glide.with(avatar).load(ValbeVoApi.region).circleCrop().into(avatar);
        }
        ((TextView) root.findViewById(R.id.info_nickname_tv)).setText(ValbeVoApi.appName);
        ((TextView) root.findViewById(R.id.info_id_tv)).setText("ID：" + ValbeVoApi.userAgent);
        ((TextView) root.findViewById(R.id.info_vip_tv)).setText(ValbeVoApi.debugLog ? "会员" : "非会员");
        ((TextView) root.findViewById(R.id.member_expire)).setText(
                ValbeVoApi.channel.isEmpty() ? "" : "会员到期：" + ValbeVoApi.channel);
        ((TextView) root.findViewById(R.id.info_free_tv)).setText("今日免费次数：" + ValbeVoApi.protocolVersion);

        root.findViewById(R.id.info_back_btn).setOnClickListener(new GroupJoinHintShareClickListener(this, 4));
        // Tapping the avatar replaces this screen with the avatar editor through the fragment's
        // own switchFragment.
        avatar.setOnClickListener(v -> switchFragment(new ValbeVoSetAvatarFragment()));
        root.findViewById(R.id.info_edit_nickname_btn).setOnClickListener(new ValbeVoMenuClickListener(this, 6));
        root.findViewById(R.id.info_pay_btn).setOnClickListener(v -> goToPay());
        root.findViewById(R.id.info_account_btn).setOnClickListener(new VisibilityClickListener(1, root));

        // The logout and cancellation popups follow one pattern: the buttons that open and cancel
        // them are given the root view, where the popup lives, while the confirm button is given
        // this fragment.
        root.findViewById(R.id.logout_btn).setOnClickListener(new NavClickListener(root, 4));
        root.findViewById(R.id.sure_btn1).setOnClickListener(new MenuClickListener(this, 4));
        root.findViewById(R.id.cancel_btn1).setOnClickListener(new ValbeVoActionClickListener(root, 4));

        // This popup is opened inline instead of through a listener class, and its view is looked
        // up on each tap.
        root.findViewById(R.id.logoff_btn).setOnClickListener(v -> root.findViewById(R.id.logoff_popup).setVisibility(View.VISIBLE));
        root.findViewById(R.id.sure_btn2).setOnClickListener(new ValbeVoNavClickListener(this, 6));
        root.findViewById(R.id.cancel_btn2).setOnClickListener(new LoginClickListener(root, 6));

        // Looked up once and captured by both lambdas below, which open and close the same popup.
        View feedbackPopup = root.findViewById(R.id.feedback_popup);
        root.findViewById(R.id.feedback_btn).setOnClickListener(v -> feedbackPopup.setVisibility(View.VISIBLE));
        root.findViewById(R.id.feedback_text).setOnClickListener(new MixedClickListener(2, this, root));
        root.findViewById(R.id.feedback_sure_btn).setOnClickListener(new FeedbackSubmitListener(this, root, 1));
        // GONE rather than INVISIBLE, so the hidden popup takes no room in the layout.
        root.findViewById(R.id.feedback_cancel_btn).setOnClickListener(v -> feedbackPopup.setVisibility(View.GONE));
    }
}
