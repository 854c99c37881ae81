// Stand-in for the mobile ads library's ad listener; nothing ever calls it here.
package e.e.b.a.a;

public class b {
    public void a(int errorCode) {
    }
}
