// Stand-in for the Play billing client's connection state callback.
package e.a.a.a;

public interface x {
    void a(z result);

    void a();
}
