/*
 * Host operations: start the game, and read the selected layout id, course and players.
 */
package fi.dalvabex.startgame;

import android.database.Cursor;

import fi.dalvabex.utils.CourseEntry;

public interface StartGameCallbacks {
  void startGame();

  int getSelectedLayoutId();

  void fillSelectedCourse(CourseEntry course);

Cursor getSelectedPlayers();
}
