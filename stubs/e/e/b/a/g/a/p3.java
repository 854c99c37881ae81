// Stand-in for the mobile ads library's native ad implementation.
package e.e.b.a.g.a;

import e.e.b.a.a.s.j;

public abstract class p3 extends j {
    public o3 c;
}
