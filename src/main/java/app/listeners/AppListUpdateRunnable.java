/*
 * Pushes a list of app entries into AppActivity's RecyclerView. The first run, while
 * activity.adapter is null, builds the adapter, sets AppDetailCallback as its tap listener and
 * gives the view a vertical layout. Later runs reuse that adapter and only swap its items.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pellevan.scanner.AppActivity;

import app.codes.adapter.AppAdapter;
import app.codes.model.CodeTypeEntry;

import java.util.ArrayList;

public class AppListUpdateRunnable implements Runnable {
    public final AppActivity activity;
    public final ArrayList<CodeTypeEntry> list;

    public AppListUpdateRunnable(AppActivity activity, ArrayList<CodeTypeEntry> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        if (activity.adapter == null) {
            activity.adapter = new AppAdapter(activity, list);
            activity.adapter.listener = new AppDetailCallback(activity);
            activity.recyclerView.setAdapter(activity.adapter);
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        } else {
            // notifyDataSetChanged redraws every row, because no information about which items
            // changed is passed.
            activity.adapter.items = list;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
