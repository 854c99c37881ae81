/*
 * Passes clicks from a nested CreateCodeAdapter to its CreateSectionAdapter's listener, replacing
 * the reported data with the otherMode fixed at construction; with no listener the click is
 * dropped.
 */
package app.codes.adapter;

/**
 * NestedClickForwarder class
 * 
 */
public class NestedClickForwarder implements ItemClickListener {

    public final CreateSectionAdapter owner;
    public final boolean otherMode;

    public NestedClickForwarder(CreateSectionAdapter owner, boolean otherMode) {
        this.owner = owner;
        this.otherMode = otherMode;
    }
	@Override
	public void onItemSelected(int position, Object data) {
		
		if (owner.listener != null) {
            owner.listener.onItemSelected(position, otherMode);
        }
	}
}
