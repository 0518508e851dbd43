/*
 * Holds one listed voice file's path and its size in bytes.
 */
package app.gallery2;

class VoiceItem {
    String path;
    int size = 0;
}
