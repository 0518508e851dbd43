/*
 * Plain row holder, filled by SentImagesFragment.buildItems from its parallel lists.
 */
package app.gallery6;

/**
 * One grid entry: an absolute file path and its length in bytes, cast to int.
 */
public class ImageItem {
	public String path;
	public int size = 0;
}
