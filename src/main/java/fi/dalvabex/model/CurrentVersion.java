/*
 * Data holder for the current version of a layout: its totals for length, par and fairway count,
 * plus the per-fairway data nested under fairways.
 */
package fi.dalvabex.model;

public class CurrentVersion {
	public int id;						//  course_layout/current_version/id
	public String version;				//	course_layout/current_version/version
	public String description;			//	course_layout/current_version/description
	public int total_length;			//	course_layout/current_version/total_length
	public int number_of_fairways;		//	course_layout/current_version/number_of_fairways
	public int total_par;				//	course_layout/current_version/total_par
	
	public Fairways fairways;			//	course_layout/current_version/fairways	
}
