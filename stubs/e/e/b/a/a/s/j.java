// Stand-in for the mobile ads library's native ad.
package e.e.b.a.a.s;

public abstract class j {
    public abstract void a();

    public abstract CharSequence b();

    public abstract CharSequence d();

    public abstract CharSequence e();

    public interface a {
        void a(j ad);
    }
}
