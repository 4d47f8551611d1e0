package fi.dalvabex.utils;

/**
 * One course layout row as the new-game pages use it. The name starts empty, which reads as "no
 * course chosen".
 */
public class CourseEntry {
	public int courseId;
	public String name = "";
	public int layoutId;
	public String layoutName;
	public int fairways;
	public int totalLength;
	public int totalPar;
	public int par;
	public int length;
	public String location;
	public String description;
}
