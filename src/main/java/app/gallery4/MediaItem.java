/*
 * Holds one grid entry: the file's absolute path and its byte size.
 */
package app.gallery4;

public class MediaItem
{
    public String path;
    public int size=0;
}
