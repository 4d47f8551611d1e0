/*
 * Keeps a course row's checked text view, so a recycled row skips the view lookup.
 */
package fi.dalvabex.startgame;

import android.widget.CheckedTextView;

public class CourseViewHolder {
	protected CheckedTextView nameView;  
}
