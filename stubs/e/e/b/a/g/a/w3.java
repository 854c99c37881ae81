// Stand-in for the mobile ads library's native ad listener wrapper.
package e.e.b.a.g.a;

import e.e.b.a.a.s.j;

public class w3 {
    public w3(j.a listener) {
    }
}
