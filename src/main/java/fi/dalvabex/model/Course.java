/*
 * Data holder for one course: its id, name, code, location and description, plus its layouts
 * nested under available_layouts.
 */
package fi.dalvabex.model;

public class Course {

	public int id;							//	course/id
	public String name;						//	course/name
	public String code;						//	course/code
	public String location;					//	course/location
	public AvailableLayouts available_layouts;		//	course/available_layouts
	public String description;				//	course/description
}
