// Stand-in for the Play billing client's subscription update buy intent task (never run here).
package e.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class t implements Callable<Bundle> {
    public t(f_2 client, y params, String sku) {
    }

    @Override
    public Bundle call() {
        return null;
    }
}
