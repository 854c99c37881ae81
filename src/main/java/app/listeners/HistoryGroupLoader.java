package app.listeners;

import com.pellevan.scanner.HistoryActivity;

import app.scanner.main.billing.MainHandler;
import app.codes.model.ScanResult;

import java.util.ArrayList;

/**
 * Groups records by the first ten characters of their timestamp and hands the groups to the list.
 */
public class HistoryGroupLoader implements Runnable {
    public final HistoryActivity historyActivity;
    public final ArrayList records;

    public HistoryGroupLoader(HistoryActivity historyActivity, ArrayList records) {
        this.historyActivity = historyActivity;
        this.records = records;
    }

    @Override
    public void run() {
        ArrayList<String> temp = new ArrayList<>();
        for (ScanResult i : (ArrayList<ScanResult>) records) {
            // Every timestamp needs at least ten characters, or substring throws; keys keep the
            // order they first appear in.
            String ti = i.timestamp.substring(0, 10);
            if (!temp.contains(ti)) {
                temp.add(ti);
            }
        }
        historyActivity.items.clear();
        for (String j : temp) {
            ArrayList<ScanResult> data = new ArrayList<>();
            for (ScanResult i1 : (ArrayList<ScanResult>) records) {
                if (i1.timestamp.startsWith(j)) {
                    data.add(i1);
                }
            }
            if (data.size() > 0) {
                historyActivity.items.add(data);
            }
        }
        // The list is shown through MainHandler; any exception from showHistoryList is dropped.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    HistoryActivity.showHistoryList(historyActivity, historyActivity.items);
                } catch (Exception e) {

                }
            }
        });
    }
}
