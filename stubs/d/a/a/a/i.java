// Stand-in for the scanner library's torch switch; there is no camera, so it does nothing.
package d.a.a.a;

import android.hardware.Camera;

public class i {
    public void a(Camera camera, boolean on) {
    }
}
