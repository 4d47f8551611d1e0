/*
 * Plain JUnit tests, without Robolectric, for two parts of Utilities: the colour picked for a
 * score against par, and the comma-joined player id string with its parser.
 */
package fi.dalvabex.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void scoreColourFollowsTheScoreAgainstPar() {
		// Scores two or more over par share one colour. 1 on par 4, three under, gets a different
		// colour from 1 on par 3, two under.
		assertEquals("#FFFFCC", Utilities.getScoreColor(6, 3));
		assertEquals("#FFFFCC", Utilities.getScoreColor(5, 3));
		assertEquals("#33CCCC", Utilities.getScoreColor(4, 3));
		assertEquals("#99FF33", Utilities.getScoreColor(3, 3));
		assertEquals("#FFFF33", Utilities.getScoreColor(2, 3));
		assertEquals("#FF6633", Utilities.getScoreColor(1, 3));
		assertEquals("#990000", Utilities.getScoreColor(1, 4));
	}

	@Test
	public void playerIdsRoundTripAndSkipWhatIsNotANumber() {
		assertEquals("1,22,3", Utilities.createPlayerIdsString(List.of(1, 22, 3)));
		// Parsing drops the non-numeric "x" and keeps the others in order, and null yields an
		// empty list.
		assertEquals(List.of(1, 3), Utilities.parsePlayerIds("1,x,3"));
		assertEquals(List.of(), Utilities.parsePlayerIds(null));
	}
}
