// Stand-in for the mobile ads library's ad request.
package e.e.b.a.a;

public class d_2 {
    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
