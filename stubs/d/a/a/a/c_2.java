// Stand-in for the scanner library's camera preview: no camera, never previewing.
package d.a.a.a;

import android.hardware.Camera;

public class c_2 {
    public Camera b;
    public i g_3 = new i();

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }
}
