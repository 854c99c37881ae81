// Stand-in for the Play billing client's purchase history callback.
package e.a.a.a;

import java.util.List;

public interface f0 {
    void a(z result, List<e0> history);
}
