package app.billing;

public class AppSettings {

    /**
     * No setting backs this, so it is always false and Loading goes on to its permission check.
     */
    public static boolean isPending() {
        return false;
    }
}
