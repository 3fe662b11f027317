/*
 * Holds a SharedPreferences file name and mode set by open and reads or writes that file through
 * whatever context each call passes, next to a FIFO queue of fetch requests. Every write uses
 * apply, so it shows in memory at once and reaches disk in the background.
 */
package app.acookie;

import android.content.Context;
import android.content.SharedPreferences;

import acookie.RequestQueueElement;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The A-cookie library's store, in the roles its callers give it: a SharedPreferences file chosen
 * by open (a null value removes the key), the context the library was initialised with, and the
 * queue of pending fetch requests.
 */
public final class AppPrefs {
    public Context context;
    private String name;
    private int mode;
    /**
     * A ConcurrentLinkedQueue lets several threads add, peek and poll without locking.
     */
    private final Queue<RequestQueueElement> queue = new ConcurrentLinkedQueue<>();

    /**
     * open must run before any get or put, since they all use the name and mode stored here; the
     * context argument is not kept.
     */
    public void open(Context context, String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, mode);
    }

    public void putString(Context context, String key, String value) {
        // A null value removes the key, so a later getString returns its default.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void add(RequestQueueElement element) {
        queue.add(element);
    }

    public RequestQueueElement peek() {
        return queue.peek();
    }

    /**
     * Removes and returns the oldest element, or null on an empty queue; peek returns the same
     * element without removing it.
     */
    public RequestQueueElement poll() {
        return queue.poll();
    }
}
