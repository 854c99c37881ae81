/*
 * Subclasses b for the history detail screen; its a(int) override is empty, so the error code it
 * receives is ignored.
 */
package app.listeners;

import com.pellevan.scanner.ShowHistoryActivity;

import e.e.b.a.a.b;

public class ShowHistoryAdListener extends b {
    public final ShowHistoryActivity activity;

    public ShowHistoryAdListener(ShowHistoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(int errorCode) {
    }
}
