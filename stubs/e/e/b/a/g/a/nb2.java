// Stand-in for the mobile ads library's ad listener wrapper.
package e.e.b.a.g.a;

import e.e.b.a.a.b;

public class nb2 {
    public nb2(b listener) {
    }
}
