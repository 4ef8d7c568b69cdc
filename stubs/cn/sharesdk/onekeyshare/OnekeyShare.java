/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), a cloud share service that
 * can't be had here: show() sends nothing; it logs what would be shared (title, text, image path,
 * platform) and keeps it (shared()), so a run can read what the app handed over. Only what the
 * app calls.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    /** What one show() would have shared. */
    public static final class Shared {
        public final String title;
        public final String text;
        public final String imagePath;
        /** A platform's NAME, or null for the platform list. */
        public final String platform;

        Shared(String title, String text, String imagePath, String platform) {
            this.title = title;
            this.text = text;
            this.imagePath = imagePath;
            this.platform = platform;
        }
    }

    private static final List<Shared> SHARED = new ArrayList<>();
    private String title;
    private String text;
    private String imagePath;
    private String platform;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** A picture file on the device. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Shares straight to this platform (a platform class's NAME). */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        Log.i("ShareSDK", "share to " + platform + ": " + title + " / " + text + " / " + imagePath);
        synchronized (SHARED) {
            SHARED.add(new Shared(title, text, imagePath, platform));
        }
    }

    /** Everything shown so far, oldest first. */
    public static List<Shared> shared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }
}
