/*
 * Background service that deletes chosen media folders on external storage when auto-clean is
 * switched on and the configured interval has passed. Its settings are plain text files in the
 * app's private storage, read through readStoredValue: "auto_clean", "age", "media_type" and
 * "auto_clean_last_cleaned". Each start command checks "auto_clean" and isCleanDue on a pool
 * thread and, when both pass, runs cleanMediaFiles before the service stops itself. isCleanDue
 * writes today's date whenever it answers true, so the check and the recorded date stay in step.
 * On Android O and later the service puts itself in the foreground with an ongoing notification,
 * and it starts itself again when its task is removed.
 */
package com.talrezo.statusdownloader.statussaver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LocationService extends Service {
    /**
     * Minimum number of whole days between cleans. isCleanDue overwrites it from the stored "age"
     * value, and an unrecognised value leaves the previous figure, which starts at 7.
     */
    public int retentionDays = 7;
    /**
     * Bound to the looper of the thread that creates the service, which is the main thread. Its
     * handleMessage ignores messages, so it serves only to schedule cleanTask.
     */
    @SuppressLint("HandlerLeak")
    public final Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Repeats the auto-clean check on cleanHandler's thread. After each run it posts itself again
     * with a 1 ms delay, so it keeps running until onDestroy removes it.
     */
    public Runnable cleanTask = new Runnable() {
        @Override
        public void run() {
            // Short-circuit order matters: isCleanDue writes today's date when it returns true, so
            // it is only consulted once auto-clean reads "true". A missing setting reads "error"
            // and stops the check here.
            if (readSetting(LocationService.this, "auto_clean").equals("true") && isCleanDue())

                cleanMediaFiles();
            cleanHandler.postDelayed(this, 1);

        }
    };


    /**
     * Below Android O this does nothing, so on those versions the service runs as an ordinary
     * background service.
     */
    public void onCreate() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The same id string is set on both the channel and the notification. On O and later,
            // a notification whose channel does not exist is not shown.
            String CHANNEL_ID = "101";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "name",
                    NotificationManager.IMPORTANCE_HIGH);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle("Cleaner for WhatsApp")
                    .setContentText("Remove Junk files from WhatsApp and fasten up your phone")
                    .setSmallIcon(R.drawable.what2clean_transparent)

                    .setChannelId(CHANNEL_ID)
                    .setOngoing(true)

                    .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel has to exist before notify and startForeground use it; creating it again
            // on a later onCreate is harmless.
            manager.createNotificationChannel(channel);

            manager.notify(101, notification);
            // notify and startForeground share id 101, so both refer to one ongoing notification.
            startForeground(101, notification);

        }

    }

    /**
     * Static wrapper that only delegates to readStoredValue on the given service.
     */
    public static String readSetting(LocationService context, String filename) {
        return context.readStoredValue(filename);
    }

    /**
     * Reads a whole private file as text and trims it. Any failure, including a missing file,
     * yields the string "error", which callers compare against; an empty file yields "".
     */
    public final String readStoredValue(String filename) {


        try {
            FileInputStream fis = openFileInput(filename);
            StringBuffer fileContent = new StringBuffer("");
            byte[] buffer = new byte[1024];
            int n = 0;
            // Appends each chunk of up to 1024 bytes; read returns -1 at end of file.
            while ((n = fis.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }
            fis.close();
            return fileContent.toString().trim();
        } catch (Exception e) {
            return "error";
        }

    }

    /*
     * Recursively deletes directory and all its contents.
     */
    public void deleteRecursively(File fileOrDirectory) {
        // Children are removed depth-first before the directory itself, because File.delete fails
        // on a non-empty directory. Each call catches its own exceptions, so a null argument or a
        // null listFiles result is only logged and the remaining siblings are still processed.
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            }
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Dates are stored as dd-MM-yyyy text, so a parsed last-clean date is midnight of that day,
     * while the current time includes the hour of day.
     */
    public boolean isCleanDue() {
        String today = null;
        try {
            Calendar calendar = Calendar.getInstance();
            System.out.println("Current dateTime => " + calendar.getTime());
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDateTime = formatter.format(calendar.getTime());
            System.out.println("Format dateTime => " + formattedDateTime);
            today = formattedDateTime;
            Date currentDate = calendar.getTime();
            String lastCleaned = readStoredValue("auto_clean_last_cleaned");
            Log.e("DAte", lastCleaned + "---");
            // Nothing stored yet counts as due: today is saved, and the first enabled check cleans
            // at once.
            if (lastCleaned.equals("error") || lastCleaned.trim().equals("")) // not created
            {
                saveLastCleaned(formattedDateTime);
                return true;
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                Date lastCleanedDate = dateFormat.parse(lastCleaned);
                long elapsedMillis
                        = currentDate.getTime()
                        - lastCleanedDate.getTime();
                String age = null;

                try {
                    // readStoredValue catches everything itself, so an unset age is "error". In
                    // that case no branch below matches, and retentionDays keeps its current
                    // value.
                    age = readStoredValue("age");
                    Log.e("AGE", retentionDays + " - ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (age.equals("day")) {
                    retentionDays = 1;
                } else if (age.equals("week")) {
                    retentionDays = 7;
                } else if (age.equals("one_month")) {
                    retentionDays = 30;
                } else if (age.equals("three_month")) {
                    retentionDays = 90;
                } else if (age.equals("six_month")) {
                    retentionDays = 180;

                } else if (age.equals("year")) {
                    retentionDays = 365;
                }
                // DAYS.convert truncates. With a 7-day limit, 6 days 23 hours converts to 6 and is
                // not due, while a clean recorded seven dates ago and checked at noon today gives
                // 7 days 12 hours, which converts to 7 and is due.
                if (TimeUnit.DAYS.convert(elapsedMillis,
                        TimeUnit.MILLISECONDS) >= retentionDays) {
                    Log.e("Difference True", TimeUnit.DAYS
                            .convert(elapsedMillis,
                                    TimeUnit.MILLISECONDS) + " - " + retentionDays);


                    saveLastCleaned(today);
                    return true;
                } else {
                    Log.e("Diffreence", "False");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a stored date that does not parse, ends here: today is saved and
        // the clean is reported as due.
        saveLastCleaned(today);
        return true;
    }

    /**
     * Reads "media_type" as one code per line and deletes the matching folder under external
     * storage for each line. Codes 2, 4 and 6 name whole folders that contain the Sent folders of
     * codes 1, 3 and 5.
     */
    public void cleanMediaFiles() {
        Boolean anyLineRead = false;


        // An unset value gives a single line "error" that matches no code. An empty value gives no
        // lines at all, which is logged after the loop.
        BufferedReader br = new BufferedReader(new StringReader(readStoredValue("media_type")));
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                anyLineRead = true;
                File file = null;

                // Each line can match at most one code. Any other line leaves file null, and
                // deleteRecursively then catches and logs the resulting exception.
                if (line.equals("1")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/Sent");
                }
                if (line.equals("2")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/");
                }
                if (line.equals("3")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/Sent");
                }
                if (line.equals("4")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/");
                }
                if (line.equals("5")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio/Sent");
                }
                if (line.equals("6")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio/");
                }
                if (line.equals("7")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Voice Notes");
                }
                if (line.equals("8")) {
                    file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WallPaper");
                }
                if (line.equals("9")) {
                    file = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Databases");
                }
                Log.e("FIlE", "-" + line + "-");
                deleteRecursively(file);
            }
            if (!anyLineRead)
                Log.e("FIlE", "FAlse");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * MODE_PRIVATE replaces any old content of "auto_clean_last_cleaned". Failures are only
     * logged, so the next check would see the previous date or "error".
     */
    public final void saveLastCleaned(String lastCleaned) {
        try {
            FileOutputStream fos = openFileOutput("auto_clean_last_cleaned", Context.MODE_PRIVATE);
            fos.write(lastCleaned.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only used in its started form.
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            // always ends up in the cleanup below
            throw new NullPointerException();
        } catch (Exception e) {
            try {
                // Stops the self-reposting cleanTask so it does not keep running after the service
                // is gone.
                cleanHandler.removeCallbacks(cleanTask);
            } catch (Exception removeError) {
                removeError.printStackTrace();
            }
        }
    }

    /**
     * START_STICKY asks the system to recreate the service if its process is killed while it is
     * still started.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Start", "onStartCommand()");
        // The check and the deletion run on a background thread, which then calls stopSelf, so
        // deleting large folders does not block the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (readStoredValue("auto_clean").equals("true") && isCleanDue()) {
                    cleanMediaFiles();
                }
                stopSelf();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return START_STICKY;
    }
    /**
     * When the user removes the app's task, an explicit intent limited to this package starts the
     * service again, so the check runs once more.
     */
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                LocationService.class);
        restartServiceIntent.setPackage(getPackageName());

        startService(restartServiceIntent);
        super.onTaskRemoved(rootIntent);
    }

}
