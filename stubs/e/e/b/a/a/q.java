// Stand-in for the mobile ads library's video options.
package e.e.b.a.a;

public class q {
    public q(a builder, Object unused) {
    }

    public static class a {
        public boolean a;
    }
}
