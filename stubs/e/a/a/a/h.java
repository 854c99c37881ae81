// Stand-in for the Play billing client's consume timeout (never run here).
package e.a.a.a;

public class h implements Runnable {
    public final c0 listener;

    public h(c0 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(a0.o, null);
    }
}
