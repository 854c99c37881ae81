// Stand-in for the Play billing client's product details callback.
package e.a.a.a;

import java.util.List;

public interface j0 {
    void a(z result, List<h0> details);
}
