// Stand-in for the Play billing client's acknowledge parameters.
package e.a.a.a;

public class a {
    public String a;
    public String b;

    public a(Object unused) {
    }
}
