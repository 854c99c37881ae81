// Stand-in for the mobile ads library's ad service.
package e.e.b.a.g.a;

public class bc2 {
}
