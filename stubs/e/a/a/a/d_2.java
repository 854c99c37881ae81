// Stand-in for the Play billing client's abstract client.
package e.a.a.a;

public abstract class d_2 {
    public abstract boolean a();

    public abstract void a(i0 params, j0 listener);
}
