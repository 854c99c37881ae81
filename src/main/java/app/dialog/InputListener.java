/*
 * Receives InputDialog results: typed text on submit, null on cancel.
 */
package app.dialog;

public interface InputListener {
    void onSubmit(String value);

    void onCancel(String value);
}
