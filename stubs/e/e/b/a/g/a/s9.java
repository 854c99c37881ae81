// Stand-in for the mobile ads library's adapter factory.
package e.e.b.a.g.a;

public class s9 {
}
