/*
 * Holds one video's file path and its size in bytes.
 */
package app.statussaver.video;

public class VideoItem {
    public int size;
    public String path;

    public VideoItem(){

    }
}
