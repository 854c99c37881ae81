// Stand-in for the Play billing client's acknowledge callback.
package e.a.a.a;

public interface b {
    void a(z result);
}
