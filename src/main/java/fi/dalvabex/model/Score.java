/*
 * Wraps one ScoreDetails behind a private field with a getter and a setter.
 */
package fi.dalvabex.model;

public class Score {
	private ScoreDetails score;

	public ScoreDetails getScore() {
		return score;
	}

	public void setScore(ScoreDetails score) {
		this.score = score;
	}
}
