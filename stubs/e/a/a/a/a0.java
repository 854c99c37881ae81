// Stand-in for the Play billing client's table of result codes.
package e.a.a.a;

public final class a0 {
    public static final z b = a(-2), c = a(3), d = a(5), f = a(5), g = a(-2), i = a(5), j = a(6),
            k = a(5), l = a(5), m = a(0), n = a(-1), o = a(-3), p = a(-2), q = a(-2);

    private static z a(int code) {
        z.b builder = z.a();
        builder.a = code;
        return builder.a();
    }
}
