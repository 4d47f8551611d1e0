package fi.dalvabex.startgame;

import android.database.Cursor;

import fi.dalvabex.utils.Course2;

public interface StartGameCallbacks {
  void startGame();

  int getSelectedLayoutId();

  void fillSelectedCourse(Course2 course);

Cursor getSelectedPlayers();
}
