/*
 * Holds one CheckedTextView in a protected field, with no behaviour.
 */
package fi.dalvabex.startgame;

import android.widget.CheckedTextView;

public class ViewHolder {
	
	protected CheckedTextView textView;

}
