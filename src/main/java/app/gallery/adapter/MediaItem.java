/*
 * Holds one media file's path and its size in bytes.
 */
package app.gallery.adapter;

public class MediaItem {

    public String path;

    public int size;

}
