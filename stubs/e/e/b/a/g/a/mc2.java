// Stand-in for the mobile ads library's service registry.
package e.e.b.a.g.a;

public class mc2 {
    public static mc2 j = new mc2();
    public bc2 b = new bc2();
}
