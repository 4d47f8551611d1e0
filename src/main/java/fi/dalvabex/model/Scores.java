/*
 * Wraps the list of ScoreDetails entries held under scores.
 */
package fi.dalvabex.model;

import java.util.List;

public class Scores {
	
	public List<ScoreDetails> score; 		// scores/score
}
