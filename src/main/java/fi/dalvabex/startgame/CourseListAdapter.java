/*
 * Adapts a list of CourseEntry objects to rows inflated from R.layout.choose_course_item. Each row
 * keeps a CourseViewHolder as its tag, so a recycled row only has its text rewritten.
 */
package fi.dalvabex.startgame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import fi.dalvabex.R;
import fi.dalvabex.utils.CourseEntry;

import java.util.List;

/**
 * Lists courses as "name, location" in a single-choice list. Items come from the list passed to the
 * constructor.
 */
public class CourseListAdapter extends ArrayAdapter<CourseEntry> {
	private final Activity activity;
	/**
	 * getView reads entries from this reference by position rather than through getItem.
	 */
	private List<CourseEntry> courses;

	public CourseListAdapter(Activity context, List<CourseEntry> _courses) {
		super(context, android.R.layout.simple_list_item_single_choice, _courses);
		this.activity = context;
		this.courses = _courses;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final CourseViewHolder courseViewHolder;

		// A row is inflated only when no recycled view is passed in. The holder is stored as the
		// tag so later binds skip findViewById.
		if (view == null) {
			courseViewHolder = new CourseViewHolder();
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.choose_course_item, null);
			courseViewHolder.nameView = (CheckedTextView)view.findViewById(R.id.courseName);
			view.setTag(courseViewHolder);

		} else {
			courseViewHolder = (CourseViewHolder)view.getTag();
		}

		// A course named A at location B shows as "A, B".
		courseViewHolder.nameView.setText(courses.get(position).name + ", " + courses.get(position).location);
		view.setTag(courseViewHolder);
		return view;
	}

}
