// Stand-in for the mobile ads library's native ad options wrapper.
package e.e.b.a.g.a;

import e.e.b.a.a.s.c_2;

public class d1 {
    public d1(c_2 options) {
    }
}
