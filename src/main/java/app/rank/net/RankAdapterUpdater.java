/*
 * Runnable posted to the main handler that builds a new ValbeVoRankAdapter from the prepared user
 * list and installs it on the RecyclerView.
 */
package app.rank.net;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.rank.ValbeVoRankAdapter;

import java.util.ArrayList;
import java.util.List;

public final class RankAdapterUpdater implements Runnable {

    public final RankListCallback owner;
    public final List users;
    public final RecyclerView recyclerView;

    @Override
    public void run() {
        // Each run installs a fresh adapter rather than updating the data of the previous one.
        ValbeVoRankAdapter adapter = new ValbeVoRankAdapter(owner.activity, users);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public RankAdapterUpdater(RankListCallback owner, ArrayList users, RecyclerView view) {
        this.owner = owner;
        this.users = users;
        this.recyclerView = view;
    }
}
