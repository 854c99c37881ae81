// Stand-in for the Play billing client: it finds no store service and never reports a purchase.
package e.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class f_2 extends d_2 {
    public int a_4;
    public String b = "0.0.0";
    public g0 c;
    public c_2 d;
    public Context e_4;
    public int f, g;
    public e_2 i;
    public boolean j, k, l, n, p;
    public Parcelable r;

    public f_2(Context context, int f, int g, boolean p, g0 listener) {
        e_4 = context;
        this.f = f;
        this.g = g;
        this.p = p;
        c = listener;
        d = new c_2(context);
        a_4 = 0;
    }

    @Override
    public boolean a() {
        // Never ready, unlike the real client once its store connection is up.
        return false;
    }

    public z b() {
        return a0.n;
    }

    public void a(z result) {
        c.a(result, null);
    }

    public <T> Future<T> a(Callable<T> task, long timeoutMillis, Runnable onTimeout) {
        // Runs nothing and returns null, while the real client queues the task with a timeout.
        return null;
    }

    @Override
    public void a(i0 params, j0 listener) {
        listener.a(a0.c, new ArrayList<h0>());
    }

    public class e_2 implements ServiceConnection {
        public final x listener;

        public e_2(x listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a_4 = 0;
            listener.a(a0.c);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            listener.a();
        }
    }
}
