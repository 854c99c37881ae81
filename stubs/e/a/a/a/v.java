// Stand-in for the Play billing client's purchases query task (never run here).
package e.a.a.a;

import java.util.concurrent.Callable;

public class v implements Callable<d0.a> {
    public v(f_2 client, String skuType) {
    }

    @Override
    public d0.a call() {
        return new d0.a(a0.n, null);
    }
}
