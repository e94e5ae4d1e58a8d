package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.ItemRandomWords;
import com.bralavan.funtouch.pickword.ValbeVoPickWordFragment;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LibsClickListenerTest {
    private static GameServer server;

    /** Up before the application starts, so that its requests stay on this machine. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tappingAWordPicksItOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ValbeVoPickWordFragment fragment = new ValbeVoPickWordFragment();
        fragment.isDrawing = true;
        fragment.wordList = Arrays.asList(new ItemRandomWords(7, "苹果"), new ItemRandomWords(8, "香蕉"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView words = activity.findViewById(R.id.list_select_words);

        words.findViewHolderForAdapterPosition(1).itemView.performClick();
        words.findViewHolderForAdapterPosition(0).itemView.performClick();

        long end = System.currentTimeMillis() + 10_000;
        while (server.last("ChoseQuestion") == null) {
            if (System.currentTimeMillis() > end) {
                fail("no ChoseQuestion");
            }
            Thread.sleep(20);
        }
        assertEquals("8", server.last("ChoseQuestion").getJSONObject("params").getString("id"));
        assertEquals(1, server.requests("ChoseQuestion").size());
        assertEquals(1, fragment.adapter.selectedPosition);
        assertTrue(fragment.hasChosen);
    }
}
