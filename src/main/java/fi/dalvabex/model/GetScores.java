/*
 * Wrapper for a single Scores object, following the get_scores path.
 */
package fi.dalvabex.model;

public class GetScores {
	
	public Scores scores;	//	get_scores
}
