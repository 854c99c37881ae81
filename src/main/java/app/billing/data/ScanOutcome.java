/*
 * Empty marker type that declares no fields or methods of its own.
 */
package app.billing.data;

public class ScanOutcome {
}
