// Stand-in for the Play billing client's acknowledge timeout (never run here).
package e.a.a.a;

public class o implements Runnable {
    public final b listener;

    public o(b listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(a0.o);
    }
}
