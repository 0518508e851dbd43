/*
 * Holds the path and byte size of one listed image.
 */
package app.gallery5;

public class MediaItem {
    public String path;
    public int size =0;
}
