/*
 * Holds a ResultActivity and overrides a(int) with an empty body, so the int passed in is ignored.
 */
package app.listeners;

import com.pellevan.scanner.ResultActivity;

import e.e.b.a.a.b;

public class ResultBannerListener extends b {

    public final ResultActivity activity;

    public ResultBannerListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int error) {
    }
}
