/*
 * Plain holder for one listed document: name, uri string, byte size, creation text.
 */
package app.documents;

public class DocumentItem {

    public String fileName;
    public String uri;
    public int sizeBytes = 0;
    public String createdTime;


    public DocumentItem() {
    }

}
