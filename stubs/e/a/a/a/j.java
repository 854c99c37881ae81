// Stand-in for the Play billing client's purchase history task (never run here).
package e.a.a.a;

import java.util.concurrent.Callable;

public class j implements Callable<Void> {
    public final f0 listener;

    public j(f_2 client, String skuType, f0 listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(a0.n, null);
        return null;
    }
}
