// Stand-in for the app's server: the sleep records the beds upload, kept per account and side, and
// what the sleep endpoints compute from them (summary). The records are read in the format of the
// data file sleep-records.txt beside this file (its head tells the fields).
package com.jx.sleepzuoyou.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SleepRecords {

    /** One stretch of a night on one side of a bed. */
    public static final class Record {
        public final String phone;
        /** "L" or "R". */
        public final String side;
        /** Start, in milliseconds. */
        public final long start;
        public final int minutes;
        /** "deep", "light", "sober" (awake in bed) or "outBed". */
        public final String state;
        public final double heartRate;
        public final double breathe;
        public final int snore;

        public Record(String phone, String side, long start, int minutes, String state,
                      double heartRate, double breathe, int snore) {
            this.phone = phone;
            this.side = side;
            this.start = start;
            this.minutes = minutes;
            this.state = state;
            this.heartRate = heartRate;
            this.breathe = breathe;
            this.snore = snore;
        }
    }

    private static final String[] STATES = {"deep", "light", "sober", "outBed"};
    private final List<Record> records = new ArrayList<Record>();

    private synchronized void add(Record record) {
        records.add(record);
    }

    /**
     * Reads records in the data file's format: "phone,side,day,time,minutes,state,heartRate,
     * breathe,snore", where day is yyyy-MM-dd or a day counted from today (0 today, -1 yesterday).
     * Blank lines and lines starting with # are skipped.
     */
    public void load(Reader in) throws IOException {
        BufferedReader reader = new BufferedReader(in);
        String line;
        int n = 0;
        while ((line = reader.readLine()) != null) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s*,\\s*");
            if (f.length != 9 || !(f[1].equals("L") || f[1].equals("R")) || !isState(f[5])) {
                throw new IOException("sleep records, line " + n + ": " + line);
            }
            try {
                add(new Record(f[0], f[1], start(f[2], f[3]), Integer.parseInt(f[4]), f[5],
                        Double.parseDouble(f[6]), Double.parseDouble(f[7]), Integer.parseInt(f[8])));
            } catch (ParseException | NumberFormatException e) {
                throw new IOException("sleep records, line " + n + ": " + line, e);
            }
        }
    }

    /** The records of an account (both sides) that start in [from, to), in time order. */
    public synchronized List<Record> find(String phone, long from, long to) {
        List<Record> found = new ArrayList<Record>();
        for (Record r : records) {
            if (r.phone.equals(phone) && r.start >= from && r.start < to) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(a.start, b.start));
        return found;
    }

    /**
     * One side's sleep in [from, to), in the shape of the app's SleepDataBean result: minutes in
     * each state (inBed = deep + light + sober), snores counted, heart rate and breathing averaged
     * over the minutes in bed, the time the side was first in bed (from, if never), and the grade,
     * 100 × (deep + 0.8 × light) / inBed (0 with no time in bed).
     */
    public Map<String, Object> summary(String phone, String side, long from, long to) {
        int deep = 0, light = 0, sober = 0, outBed = 0, snore = 0;
        double heart = 0, breathe = 0;
        long inBedTime = -1;
        for (Record r : find(phone, from, to)) {
            if (!r.side.equals(side)) {
                continue;
            }
            snore += r.snore;
            if (r.state.equals("outBed")) {
                outBed += r.minutes;
                continue;
            }
            if (r.state.equals("deep")) {
                deep += r.minutes;
            } else if (r.state.equals("light")) {
                light += r.minutes;
            } else {
                sober += r.minutes;
            }
            heart += r.heartRate * r.minutes;
            breathe += r.breathe * r.minutes;
            if (inBedTime < 0) {
                inBedTime = r.start;
            }
        }
        int inBed = deep + light + sober;
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("deepSleep", deep);
        state.put("outBed", outBed);
        state.put("lightSleep", light);
        state.put("inBed", inBed);
        state.put("sober", sober);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("snore", snore);
        result.put("heartRate", inBed == 0 ? 0 : round1(heart / inBed));
        result.put("grade", inBed == 0 ? 0 : Math.round(100 * (deep + 0.8 * light) / inBed));
        result.put("state", state);
        result.put("breathe", inBed == 0 ? 0 : round1(breathe / inBed));
        result.put("inBedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(inBedTime < 0 ? from : inBedTime));
        return result;
    }

    private static boolean isState(String s) {
        for (String state : STATES) {
            if (state.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private static long start(String day, String time) throws ParseException {
        if (day.matches("[+-]?\\d+")) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, Integer.parseInt(day));
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setLenient(false);
        return format.parse(day + " " + time).getTime();
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
