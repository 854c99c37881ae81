// Stand-in for the mobile ads library's loader builder; it records nothing.
package e.e.b.a.g.a;

import android.os.RemoteException;

public class tc2 {
    public void a(w3 listener) throws RemoteException {
    }

    public void a(d1 options) throws RemoteException {
    }

    public void b(nb2 listener) throws RemoteException {
    }

    public tc2 C1() throws RemoteException {
        return this;
    }
}
