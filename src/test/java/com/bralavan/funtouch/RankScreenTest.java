/*
 * Tests ValbeVoRankActivity as the end of a game opens it: four players passed as a JSON users
 * extra, with ids 10001 to 10004 and gold 40, 30, 20 and 10. The server's GetRelationship answer
 * decides whether each row shows the self tag, the friend tag or the add-friend button. The tests
 * cover the rank medals, rebinding a reused row, adding a friend, the buttons, and the voice
 * phrases that shouldProcessNlu handles.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RankScreenTest {
    private GameServer server;
    private ValbeVoRankActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        server = FriendScreensSupport.start();
        activity = open();
        list = activity.findViewById(R.id.rank_list);
        // Setup waits until the list shows four rows and ValbeVoApi.userAgent is no longer
        // "10001". It then sets protocolVersion to 3, which the button test later lowers to 0.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        waitFor(() -> !ValbeVoApi.userAgent.equals("10001"));
        ValbeVoApi.protocolVersion = 3;
    }

    /** The rank screen as the end of a game opens it, with four players. */
    private static ValbeVoRankActivity open() throws Exception {
        JSONArray users = new JSONArray();
        String[] names = {"画手", "小明", "小红", "小刚"};
        for (int i = 0; i < names.length; i++) {
            // Player i gets id 10001 + i and gold 40 - i * 10. Row 2 is therefore 10003 with 20
            // gold, which the add-friend test expects as friendId.
            users.put(new JSONObject().put("userId", 10001 + i).put("nickname", names[i]).put("avatar", "").put("gold", 40 - i * 10));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValbeVoRankActivity.class)
                .putExtra("users", users.toString()).putExtra("tts", "").putExtra("gameType", 1);
        return Robolectric.buildActivity(ValbeVoRankActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        server.stop();
    }

    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void theGamesPlayersAreRankedWithTheirRelation() throws Exception {
        // A single GetRelationship request carries all four players.
        assertEquals(4, server.last("GetRelationship").getJSONObject("params").getJSONArray("users").length());
        assertEquals(View.VISIBLE, row(0, R.id.self_tag).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.friend_tag).getVisibility());
        assertEquals(View.VISIBLE, row(2, R.id.add_friend_button).getVisibility());
        assertEquals("小红", ((TextView) row(2, R.id.nickname_text)).getText().toString());
        // The first three ranks show gold, silver and copper backgrounds, and only the fourth row
        // shows its number as text.
        assertEquals(R.drawable.gold_bg, shadowOf(row(0, R.id.rank_text).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.silver_bg, shadowOf(row(1, R.id.rank_text).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.copper_medal, shadowOf(row(2, R.id.rank_text).getBackground()).getCreatedFromResId());
        assertEquals("4", ((TextView) row(3, R.id.rank_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.invite_button).getVisibility());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnRankAndRelation() throws Exception {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder made by hand and bound to several positions in turn. Every field a previous
        // position set must be reset. Medal row 0 clears the "4" text and the add-friend button,
        // row 2 clears the item background and self tag, and row 3 clears the medal background.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        View rank = holder.itemView.findViewById(R.id.rank_text);
        adapter.onBindViewHolder(holder, 3);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("", ((TextView) rank).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.add_friend_button).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(null, holder.itemView.getBackground());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.self_tag).getVisibility());
        adapter.onBindViewHolder(holder, 3);
        assertEquals(null, rank.getBackground());
    }

    @Test
    public void addingAFriendFromARowRefreshesTheList() throws Exception {
        // Row 2 is player 10003. After AddFriend, a second GetRelationship reloads the list, and
        // row 2 then shows the following tag.
        row(2, R.id.add_friend_button).performClick();
        waitForRequest(server, "AddFriend", 1);
        assertEquals(10003, server.last("AddFriend").getJSONObject("params").getInt("friendId"));
        waitForRequest(server, "GetRelationship", 2);
        waitFor(() -> list.getChildCount() == 4 && row(2, R.id.following_tag).getVisibility() == View.VISIBLE);
    }

    @Test
    public void buttonsAndVoiceDoWhatTheySay() throws Exception {
        // The invite button starts the play screen with entry type 1 and finishes the rank screen.
        activity.findViewById(R.id.invite_button).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());

        // With protocolVersion 0, "继续" is consumed (false is returned) and, after idle, opens
        // MemberPayActivity. "退出" is also consumed and starts a screen with Exit true. A phrase
        // the screen does not handle returns true.
        ValbeVoApi.protocolVersion = 0;
        assertFalse(activity.shouldProcessNlu("继续"));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(MemberPayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.shouldProcessNlu("退出"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("Exit", false));
        assertTrue(activity.shouldProcessNlu("唱首歌"));

        // Each step uses a new screen because the earlier one is already finishing. "返回" finishes
        // its screen after idle, and each of the exit, replay and share buttons finishes its own
        // screen.
        ValbeVoRankActivity back = open();
        assertFalse(back.shouldProcessNlu("返回"));
        shadowOf(back.getMainLooper()).idle();
        assertTrue(back.isFinishing());
        for (int id : new int[]{R.id.exit_button, R.id.replay_button, R.id.share_button}) {
            ValbeVoRankActivity other = open();
            other.findViewById(id).performClick();
            assertTrue(other.isFinishing());
        }
    }
}
