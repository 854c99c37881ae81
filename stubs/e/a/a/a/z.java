// Stand-in for the Play billing client's result class (no store service here).
package e.a.a.a;

public class z {
    public int a;

    public static b a() {
        return new b();
    }

    public static class b {
        public int a;
        public String b;

        public z a() {
            z result = new z();
            result.a = a;
            return result;
        }
    }
}
