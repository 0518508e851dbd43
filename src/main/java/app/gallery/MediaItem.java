/*
 * One grid entry: an absolute file path and its size in bytes.
 */
package app.gallery;

public class MediaItem {

    public int size=0;

    public String path;
}
