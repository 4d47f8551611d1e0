/*
 * Caches one list row's child views and its last bound position and selection, stored as the row's
 * tag by ResumeGameAdapter.
 */
package fi.dalvabex.application;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ResumeGameViewHolder {
    protected int position;
    protected TextView courseName;
    protected TextView timestamp;
    protected TextView score;
    protected TextView inProgressLabel;
    protected ImageView uploadedIcon;
    protected ImageView finishedIcon;
    protected boolean selected;
    protected RelativeLayout dataLayout;
}
