// Stand-in for the Play billing client's purchase flow parameters.
package e.a.a.a;

public class y {
    public h0 a;
    public String b, c, d, g;
    public boolean e;
    public int f;
}
