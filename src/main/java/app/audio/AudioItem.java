/*
 * Holds one listed audio file's absolute path and its size in bytes.
 */
package app.audio;

public class AudioItem {
    public String path;
    public int size;
}
