// Stand-in for the Play billing client's purchases-updated receiver holder.
package e.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c_2 {
    public Context a_4;
    public b b = new b();

    public c_2(Context context) {
        a_4 = context;
    }

    public static class b extends BroadcastReceiver {
        public boolean b;

        /**
         * Ignores broadcasts, unlike the real purchase-update receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
