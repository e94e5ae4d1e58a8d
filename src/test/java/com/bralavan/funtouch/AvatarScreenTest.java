/*
 * Robolectric tests of the avatar screen opened from UserInfoActivity: single selection in the
 * eight-avatar grid, the spoken prompt when nothing is chosen, an empty avatar list in the reply,
 * and where saving leads. Each test gets a fresh GameServer and logged-in state from
 * FriendScreensSupport.start plus a new activity, and the server is stopped afterwards. A test
 * selects rows by clicking the grid's child views, then checks the result both through the drawn
 * flag icons and through the adapter's data.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;
import com.bralavan.funtouch.userinfo.UserInfoActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.TtsEvents;

@RunWith(RobolectricTestRunner.class)
public class AvatarScreenTest {
    private GameServer server;
    private UserInfoActivity activity;

    @Before
    public void start() throws Exception {
        server = FriendScreensSupport.start();
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @After
    public void close() {
        server.stop();
    }

    private Fragment shown() {
        // The fragment currently in the R.id.main container, read again on each call because the
        // screens replace one another there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /** Opens the avatar screen from the user screen and waits for its eight avatars. */
    private ValbeVoSetAvatarFragment openAvatars() throws Exception {
        // The list arrives asynchronously, so the helper waits for the fragment to be shown and
        // for the grid to have all eight children.
        activity.findViewById(R.id.info_avatar_iv).performClick();
        waitFor(() -> shown() instanceof ValbeVoSetAvatarFragment
                && ((ValbeVoSetAvatarFragment) shown()).avatarList.getChildCount() == 8);
        return (ValbeVoSetAvatarFragment) shown();
    }

    private int icon(RecyclerView grid, int position) {
        ImageView icon = grid.getChildAt(position).findViewById(R.id.nickname_flag_icon);
        // Returns the drawable resource the row's flag icon was created from, so the check covers
        // what is drawn, not only the data.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void oneAvatarIsSelectedAtATimeAndNoneCannotBeSaved() throws Exception {
        ValbeVoSetAvatarFragment fragment = openAvatars();
        // Opening with no selection speaks the prompt, and no SetAvatar request is sent.
        waitFor(() -> TtsEvents.spoken().contains("请先选择头像！"));
        assertTrue(server.requests("SetAvatar").isEmpty());
        fragment.avatarList.getChildAt(2).performClick();
        // Clicking row 2 and then row 5 must leave only row 5 selected, with row 2 back on the
        // selectable icon.
        fragment.avatarList.getChildAt(5).performClick();
        waitFor(() -> icon(fragment.avatarList, 5) == R.drawable.draw_guess_set_nickname_selected);
        assertEquals(R.drawable.draw_guess_set_nickname_selectable, icon(fragment.avatarList, 2));
        // Counts the selected flags in the adapter data as well: exactly one of the eight must be
        // set.
        int selected = 0;
        for (int i = 0; i < 8; i++) {
            selected += fragment.adapter.avatars.get(i).isSelected ? 1 : 0;
        }
        assertEquals(1, selected);
        // A spoken back query returns to the user screen.
        fragment.onNLUQuery("返回");
        waitFor(() -> shown() instanceof UserInfoFragment);
    }

    @Test
    public void anEmptyAvatarListIsReportedFromTheReplyThread() throws Exception {
        // Replaces the GetAvatarList reply with an empty "avatars" array; the screen shows the
        // failure toast and its adapter stays at zero items.
        server.on("GetAvatarList", r -> GameServer.data(new JSONObject().put("avatars", new JSONArray())));
        activity.findViewById(R.id.info_avatar_iv).performClick();
        waitFor(() -> "获取头像失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ValbeVoSetAvatarFragment) shown()).adapter.getItemCount());
    }

    @Test
    public void aSavedAvatarLeadsToTheNicknameScreenOrBack() throws Exception {
        ValbeVoSetAvatarFragment fragment = openAvatars();
        fragment.avatarList.getChildAt(2).performClick();
        fragment.confirmButton.performClick();
        waitForRequest(server, "SetAvatar", 1);
        JSONObject params = server.last("SetAvatar").getJSONObject("params");
        // With this list, the row at position 2 is sent as avatarId "3".
        assertEquals("3", params.getString("avatarId"));
        waitFor(() -> shown() instanceof UserInfoFragment);
        // After the save, ValbeVoApi.region holds the "avatar" value that was sent.
        assertEquals(params.getString("avatar"), ValbeVoApi.region);

        // With appName emptied (start() set it non-empty), the same save leads on to the nickname
        // screen instead of back.
        ValbeVoApi.appName = "";
        fragment = openAvatars();
        fragment.avatarList.getChildAt(0).performClick();
        fragment.confirmButton.performClick();
        waitFor(() -> shown() instanceof ValbeVoSetNicknameFragment);
    }
}
