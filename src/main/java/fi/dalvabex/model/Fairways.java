/*
 * Wraps the list of Fairway entries for a layout version.
 */
package fi.dalvabex.model;

import java.util.List;

public class Fairways {

	public List<Fairway> fairway;	//	fairways/fairway
}
