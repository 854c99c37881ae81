/*
 * Single callback for a chosen row; each adapter picks what data holds.
 */
package app.codes.adapter;

/**
 * ItemClickListener interface
 * 
 */
public interface ItemClickListener {

	void onItemSelected(int position, Object data);

}
