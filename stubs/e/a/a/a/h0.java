// Stand-in for the Play billing client's product details.
package e.a.a.a;

import org.json.JSONObject;

public class h0 {
    public JSONObject b;

    public String a() {
        return b.optString("productId");
    }
}
