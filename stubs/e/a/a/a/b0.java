// Stand-in for the Play billing client's consume parameters.
package e.a.a.a;

public class b0 {
    public String a;
    public String b;

    public b0(Object unused) {
    }
}
