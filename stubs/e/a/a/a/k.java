// Stand-in for the Play billing client's purchase history timeout (never run here).
package e.a.a.a;

public class k implements Runnable {
    public final f0 listener;

    public k(f0 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(a0.o, null);
    }
}
