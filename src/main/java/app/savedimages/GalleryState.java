/*
 * Holds app-wide mutable state in public static fields: ten Object lists and twenty-two long
 * counters that any class can read or change without an instance. clearAll zeroes every counter
 * and empties every list, giving a fresh state.
 */
package app.savedimages;

import java.util.ArrayList;

public class GalleryState {
    /**
     * Entries are typed as Object, so readers must cast each one themselves.
     */
    public static ArrayList<Object> videoFiles = new ArrayList<>();
    public static ArrayList<Object> imageFiles = new ArrayList<>();
    /**
     * As static longs these start at 0, and clearAll returns every one of them to 0.
     */
    public static long pageCount,totalBytes, totalFiles, imageCount,videoCount, loadCount,startTime,endTime,elapsedTime,bytesRead,sessionCount,errorCount,cacheHits,cacheMisses,retryCount,statusCount,adCount,deleteCount,shareCount,clickCount,impressionCount,downloadCount;

    public static ArrayList<Object> statusList = new ArrayList<>();

    public static ArrayList<Object> statusVideos = new ArrayList<>();

    public static ArrayList<Object> recentItems = new ArrayList<>();

    public static ArrayList<Object> favoriteItems = new ArrayList<>();

    public static ArrayList<Object> downloadedItems = new ArrayList<>();

    public static ArrayList<Object> sharedItems = new ArrayList<>();

    public static ArrayList<Object> deletedItems = new ArrayList<>();
    public static ArrayList<Object> pendingItems = new ArrayList<>();

    public static void clearAll () {

        totalBytes = 0;
        totalFiles = 0;
        imageCount = 0;
        videoCount = 0;
        loadCount = 0;
        startTime = 0;
        endTime = 0;
        elapsedTime = 0;
        bytesRead = 0;
        sessionCount = 0;
        errorCount = 0;
        cacheHits = 0;
        cacheMisses = 0;
        retryCount = 0;
        statusCount = 0;
        adCount = 0;
        clickCount = 0;
        impressionCount = 0;
        downloadCount = 0;
        deleteCount = 0;
        shareCount = 0;
        pageCount = 0;


        // The lists are cleared in place rather than replaced, so any code holding a reference to
        // one sees it empty instead of keeping old contents.
        imageFiles.clear();
        videoFiles.clear();
        statusList.clear();
        statusVideos.clear();
        recentItems.clear();
        favoriteItems.clear();
        downloadedItems.clear();
        sharedItems.clear();
        deletedItems.clear();
        pendingItems.clear();
    }



}
