/*
 * Wrapper whose single field holds the ProfileInfo under profile.
 */
package fi.dalvabex.model;

public class Profile {

	public ProfileInfo profile;		// profile
}
