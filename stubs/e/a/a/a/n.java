// Stand-in for the Play billing client's acknowledge task (never run here).
package e.a.a.a;

import java.util.concurrent.Callable;

public class n implements Callable<Void> {
    public final b listener;

    public n(f_2 client, a params, b listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(a0.n);
        return null;
    }
}
