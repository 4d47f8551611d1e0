package fi.dalvabex.model;

/**
 * One fairway, with its number, its length and its par.
 */
public class Fairway {
	public int number;		//	fairway/number
	public int length;		//	fairway/length
	public int par;			//	fairway/par
}
