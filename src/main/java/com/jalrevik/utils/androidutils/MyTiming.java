/*
 * Measures elapsed milliseconds between named checkpoints: start sets the base time, each addSplit
 * records a wall-clock time under its name in insertion order, and dumpToLog logs each split's gap
 * from the one before it.
 */
package com.jalrevik.utils.androidutils;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Records named split times. With logImmediate, each split is also logged as it arrives, measured
 * from the previous split.
 */
public class MyTiming {
    private final boolean logImmediate;
    /**
     * Insertion order is kept; reusing a name overwrites its time but keeps its first position.
     */
    private LinkedHashMap<String, Long> times = new LinkedHashMap<>();
    private long timeStart;
    private final String tag;
    private long logImmediateLastTime;
    private final boolean logEnabled;

    public MyTiming(String tag, boolean logImmediate, boolean logEnabled) {
        this.tag = tag;
        this.logImmediate = logImmediate;
        this.logEnabled = logEnabled;
    }


    public void start() {
        timeStart = now();
        logImmediateLastTime = timeStart;
    }

    public void addSplit(String name) {
        long now = now();
        times.put(name, now);
        if (logImmediate) {
            printLog(name, now, logImmediateLastTime);
            logImmediateLastTime = now;
        }
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * E.g. start at 1000 and splits "a" at 1200 and "b" at 1500 log 200 and 300; without start the
     * base is 0, so the first gap is the full epoch time.
     */
    public void dumpToLog() {
        Set<String> keys = times.keySet();
        Iterator iter = keys.iterator();

        long lastTime = timeStart;
        while(iter.hasNext()) {
            String key = (String) iter.next();
            Long time = times.get(key);
            printLog(key, time, lastTime);

            lastTime = time;
        }
    }

    /**
     * logEnabled gates both immediate and dumped output.
     */
    private void printLog(String key, Long time, long lastTime) {
        if (logEnabled) {
            Log.d("MyTiming - " + tag + " / " + key + ":", String.valueOf(time - lastTime));
        }
    }
}
