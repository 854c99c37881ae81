// Stand-in for the Play billing client's purchases-updated callback.
package e.a.a.a;

import java.util.List;

public interface g0 {
    void a(z result, List<d0> purchases);
}
