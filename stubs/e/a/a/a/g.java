// Stand-in for the Play billing client's consume task (never run here).
package e.a.a.a;

import java.util.concurrent.Callable;

public class g implements Callable<Void> {
    public final c0 listener;

    public g(f_2 client, b0 params, c0 listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(a0.n, null);
        return null;
    }
}
