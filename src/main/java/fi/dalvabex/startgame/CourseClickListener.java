/*
 * Handles a tap on a row of a cursor-backed course dialog. It reads the row's layout and course
 * ids and stores them on the activity. It then asks HttpService for detailed course info, puts the
 * start-game and course pages into a loading state, and closes the dialog. The activity's
 * fragments list is read by index: 1 is the course page and 2 the start-game page.
 */
package fi.dalvabex.startgame;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import fi.dalvabex.R;
import fi.dalvabex.application.HttpService;
import fi.dalvabex.utils.RequestType;

class CourseClickListener implements AdapterView.OnItemClickListener {
	final NewGameActivity activity;
	final Cursor cursor;
	final Dialog dialog;
	
	CourseClickListener(NewGameActivity newGameActivity, Cursor cursor, Dialog dialog) {
		this.activity = newGameActivity;
		this.cursor = cursor;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position the cursor cannot move to is ignored, and the dialog then stays open.
		if (cursor.moveToPosition(position)) {
			int layoutId = cursor.getInt(cursor.getColumnIndex("layoutid"));
			int courseId = cursor.getInt(cursor.getColumnIndex("courseid"));
			// NewGameReceiver reads layoutId back from the activity when the detailed course
			// broadcast arrives, so it must be stored before the request starts.
			activity.courseId = courseId;
			activity.layoutId = layoutId;

			Intent intent = new Intent(activity.getApplicationContext(), HttpService.class);

			intent.putExtra("HttpPost", RequestType.DETAILED_COURSE_INFO);
			intent.putExtra("detailed_course", courseId);
			intent.putExtra("layout_id", layoutId);
			activity.startService(intent);					

			StartGameFragment startGameFragment = (StartGameFragment)activity.fragments.get(2);
			ChooseCourseFragment chooseCourseFragment =  (ChooseCourseFragment)activity.fragments.get(1);

			// Swiping between pages stays off while details load; NewGameReceiver switches it back
			// on when any broadcast arrives.
			activity.pager.setPagingEnabled(false);

			if (startGameFragment != null) {
				startGameFragment.showCourseLoading();			
			}

			if (chooseCourseFragment != null) {
				chooseCourseFragment.showProgressBar(activity.getString(R.string.loading_course_details));
			}

			dialog.dismiss();
		}
	}

}
