// Stand-in for the mobile ads library's argument check helper.
package e.e.b.a.a;

public final class l {
    public static <T> T a(T ref, Object msg) {
        return ref;
    }
}
