/*
 * Groups history records by the first ten characters of their timestamp and hands the groups to
 * the history screen. run rebuilds the activity's items list in place, then posts the display call
 * through MainHandler.
 */
package app.listeners;

import com.pellevan.scanner.HistoryActivity;

import app.scanner.main.billing.MainHandler;
import app.codes.model.ScanResult;

import java.util.ArrayList;

public class HistoryGroupLoader implements Runnable {
    public final HistoryActivity historyActivity;
    public final ArrayList records;

    public HistoryGroupLoader(HistoryActivity historyActivity, ArrayList records) {
        this.historyActivity = historyActivity;
        this.records = records;
    }

    @Override
    public void run() {
        ArrayList<String> dates = new ArrayList<>();
        for (ScanResult record : (ArrayList<ScanResult>) records) {
            // A timestamp shorter than ten characters makes substring throw. Keys keep first-seen
            // order, so the groups follow the order of the records.
            String date = record.timestamp.substring(0, 10);
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        // items is cleared and refilled on whichever thread runs this, and only then is the
        // display call posted.
        historyActivity.items.clear();
        for (String date : dates) {
            ArrayList<ScanResult> group = new ArrayList<>();
            for (ScanResult record : (ArrayList<ScanResult>) records) {
                // A record joins a group when its timestamp begins with that ten-character key;
                // e.g. two records whose first ten characters match land in one list.
                if (record.timestamp.startsWith(date)) {
                    group.add(record);
                }
            }
            if (group.size() > 0) {
                historyActivity.items.add(group);
            }
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while showing the list is caught and dropped.
                try {
                    HistoryActivity.showHistoryList(historyActivity, historyActivity.items);
                } catch (Exception e) {

                }
            }
        });
    }
}
