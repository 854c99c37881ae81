// Stand-in for the Play billing client's consume callback.
package e.a.a.a;

public interface c0 {
    void a(z result, String purchaseToken);
}
