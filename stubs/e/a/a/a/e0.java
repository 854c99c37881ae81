// Stand-in for the Play billing client's purchase history record.
package e.a.a.a;

public class e0 {
}
