/*
 * Pairs an integer count with a text label; no behaviour.
 */
package app.savedimages;

public class MediaRecord {
	public int count;
	public String label;
}
