/*
 * Data holder for a user profile: identity and contact fields, plus nested wrappers for favorite
 * courses, friends and the players listed under allowed_input_to_users.
 */
package fi.dalvabex.model;

public class ProfileInfo {

	public int id;					// profile/id
	public String username;			// profile/username
	public String firstname;		// profile/firstname
	public String lastname;			// profile/lastname
	public String displayname;		// profile/displayname
	public String email;			// profile/email
	
	public FavoriteCourses favorite_courses; 	// profile/favorite_courses
    public Friends friends;                 // profile/friends
    public AllowedInputToUsers allowed_input_to_users;     // profile/allowed_input_to_users
}
