// Stand-in for the Play billing client's buy intent task (never run here).
package e.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class u implements Callable<Bundle> {
    public u(f_2 client, String sku, String skuType) {
    }

    @Override
    public Bundle call() {
        return null;
    }
}
