/*
 * Holds one list row's title and size text; both start null.
 */
package app.savedimages;

public class FileItem {

    public String title;
    public String size;

    public FileItem() {
        this.title = null;
        this.size = null;
    }
}
