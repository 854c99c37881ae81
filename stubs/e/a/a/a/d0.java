// Stand-in for the Play billing client's purchase record.
package e.a.a.a;

import org.json.JSONObject;

import java.util.List;

public class d0 {
    public JSONObject c;

    public String a() {
        return c.optString("purchaseToken");
    }

    public static class a {
        public List<d0> a;
        public z b;

        public a(z result, List<d0> purchases) {
            b = result;
            a = purchases;
        }
    }
}
