/*
 * Lets the user pick an avatar from a 4-column grid, save it through ValbeVoApi, and then go back
 * or continue to the nickname screen. initView requests the list, and the response callback sends
 * message what=1 with the parsed beans to uiHandler; onUiMessage then loads them into the adapter.
 * setAvatar sends the first selected bean, and on success, or on failure when forceSave is set,
 * posts what=2. Handling what=2 stores the bean's avatar value in ValbeVoApi.region and branches
 * on ValbeVoApi.appName. Voice queries reach the same back and confirm actions through onNLUQuery.
 */
package com.bralavan.funtouch.avatar;

import app.voice.TtsPlayer;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.valbevo.ToastUtils;
import app.valbevo.UiActionRunnable;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.AvatarBean;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;

import java.util.ArrayList;
import java.util.List;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoParser;
import app.websocket.ResponseCallback2;

import okhttp3.Call;

public class ValbeVoSetAvatarFragment extends ValbeVoBaseFragment {

    public ImageView confirmButton;
    public ImageView backButton;
    public TextView saveText;
    public RecyclerView avatarList;
    public ValbeVoSetAvatarAdapter adapter;

    /**
     * When true, the back button and save text save the selection instead of simply leaving the
     * screen.
     */
    public boolean avatarRequired = false;

    @Override
    public int getLayoutId() {
        return R.layout.draw_guess_layout_avatar;
    }

    @Override
    public void initView(View contentView) {
        keepScreenOn();
        // An empty ValbeVoApi.region means no avatar has been stored yet. onUiMessage fills it
        // after a save.
        if (ValbeVoApi.region.isEmpty()) {
            avatarRequired = true;
        }

        confirmButton = contentView.findViewById(R.id.draw_guess_confirm);
        backButton = contentView.findViewById(R.id.draw_guess_back);
        saveText = contentView.findViewById(R.id.draw_guess_save_button);

        avatarList = contentView.findViewById(R.id.avatar_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        avatarList.setLayoutManager(gridLayoutManager);
        adapter = new ValbeVoSetAvatarAdapter(this);
        avatarList.setAdapter(adapter);

        // The response is handed to uiHandler rather than written to the adapter here, so the list
        // only changes inside onUiMessage.
        ValbeVoApi.getAvatarList(new ResponseCallback2() {
            @Override
            public void onResponse(String response, String requestId) {
                try {
                    List<AvatarBean> avatarBeans = ValbeVoParser.parseAvatars(response);
                    // A null or empty parse result shows a failure toast and leaves the grid as it
                    // was.
                    if (avatarBeans == null || avatarBeans.size() == 0) {
                        ToastUtils.showToast(getActivity(), "获取头像失败");
                        return;
                    }
                    // Both the UiActionRunnable with code 3 and the list message need uiHandler,
                    // so nothing is posted without it.
                    if (uiHandler == null) {
                        return;
                    }
                    uiHandler.post(new UiActionRunnable(ValbeVoSetAvatarFragment.this, 3));

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = avatarBeans;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("ValbeVoSetAvatarFragment", e.toString());
                }
            }
            @Override
            public void onError(Call call, Exception e, String requestId) {
                ToastUtils.showToast(getActivity(), "获取头像失败");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAvatar(false);
            }
        });

        // Shared by the back button and the save text.
        View.OnClickListener backOrConfirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With avatarRequired set, leaving goes through a save with forceSave true, so
                // even a failed request moves on.
                if (avatarRequired) {
                    setAvatar(true);
                } else {
                    backFragment();
                }
            }
        };

        backButton.setOnClickListener(backOrConfirm);
        saveText.setOnClickListener(backOrConfirm);
    }

    /**
     * Picks the first non-null bean flagged isSelected, in adapter order; with none selected it
     * only speaks a prompt and sends no request. forceSave matters only in the error path.
     */
    public void setAvatar(boolean forceSave) {
        AvatarBean selected = null;
        for (AvatarBean bean : adapter.avatars) {
            if (bean != null && bean.isSelected) {
                selected = bean;
                break;
            }
        }
        if (selected == null) {
            TtsPlayer.speak(getApplicationContext(), "请先选择头像！");
            return;
        }
        // selected is reassigned in the loop, so the anonymous callback captures this final copy
        // instead.
        AvatarBean finalSelected = selected;
        ValbeVoApi.setAvatar( selected.id, selected.avatar, new ResponseCallback2() {
            @Override
            public void onResponse(String response, String requestId) {
                // Posts what=2 for any response, without inspecting its content.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = finalSelected;
                uiHandler.sendMessage(msg);
            }
            @Override
            public void onError(Call call, Exception e, String requestId) {
                ToastUtils.showToast(getActivity(), "设置头像失败");
                // Without an avatar yet, continue as if it had been saved
                if (forceSave) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = finalSelected;
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onNLUQuery(String query) {
        // "返回" is checked first, so a query containing both keywords goes back; actions are posted
        // to the buttons' views.
        if (query.contains("返回")) {
            backButton.post(() -> backFragment());
        } else if (query.contains("确定")) {
            confirmButton.post(() -> setAvatar(false));
        } else {
            TtsPlayer.speak(getApplicationContext(), "你可以退出技能之后再对我说：" + query);
        }
    }

    @Override
    public void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);

        // 1: avatar list loaded
        if (msg.obj != null && msg.what == 1) {
            ArrayList<AvatarBean> avatars = new ArrayList<AvatarBean>();
            // A non-List object leaves avatars empty, which still clears the grid below.
            if (msg.obj instanceof List) {
                for (Object o : (List<?>) msg.obj) {
                    avatars.add(AvatarBean.class.cast(o));
                }
            }
            // The clear comes before the empty check, so an empty result empties the grid.
            adapter.avatars.clear();
            if (!avatars.isEmpty()) {
                adapter.avatars.addAll(avatars);
                AvatarBean defSelect = adapter.avatars.get(0);
                if (defSelect != null) {
                    defSelect.isSelected = false;
                }
            }
            adapter.notifyDataSetChanged();
        }

        // 2: avatar has been set
        if (msg.what == 2) {
            // A null bean leaves ValbeVoApi.region unchanged, but the navigation below still runs.
            AvatarBean avatarBean = (AvatarBean) msg.obj;
            if (avatarBean != null) {
                ValbeVoApi.region = avatarBean.avatar;
            }
            // An empty ValbeVoApi.appName sends the user to the nickname screen instead of going
            // back.
            if (ValbeVoApi.appName.isEmpty()) {
                TtsPlayer.speak(getApplicationContext(), "头像设置成功，你还没有设置昵称，请选择一个昵称！");
                // The nickname screen takes this screen's back-stack entry, so leaving it returns
                // to the screen before this one alone.
                getParentFragmentManager().popBackStack();
                insertFragment(new ValbeVoSetNicknameFragment());
            } else {
                TtsPlayer.speak(getApplicationContext(), "头像设置成功");
                backFragment();
            }
        }
    }
}
