package fi.dalvabex.startgame;

import android.database.Cursor;

import fi.dalvabex.utils.Course2;

public interface CursorSource {
  void refresh();

  int getCount();

  void setCallback(Course2 callback2);

Cursor getCursor();
}
