// Stand-in for the mobile ads library's native ad options.
package e.e.b.a.a.s;

import e.e.b.a.a.q;

public class c_2 {
    public static class a {
        public q e;

        public c_2 a() {
            return new c_2();
        }
    }
}
