// Stand-in for the Play billing client's buy intent task with extra params (never run here).
package e.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class s implements Callable<Bundle> {
    public s(f_2 client, int apiVersion, String sku, String skuType, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return null;
    }
}
