// Stand-in for the app's server: the sleep endpoint (/find). At start it reads the sleep records a
// bed would upload from the data file named by the system property "sleep.records", by default
// stubs/com/jx/sleepzuoyou/server/sleep-records.txt (relative to the project's folder), into
// StubState's SleepRecords.
package com.jx.sleepzuoyou.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SleepArea implements StubServer.Area {
    private static final String DEFAULT_FILE = "stubs/com/jx/sleepzuoyou/server/sleep-records.txt";

    @Override
    public void register(final StubServer s) {
        final SleepRecords records = s.state().sleepRecords();
        String file = System.getProperty("sleep.records", DEFAULT_FILE);
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            records.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the sleep records " + file, e);
        }

        // GET /find?startTime=yyyy-MM-dd HH:mm&endTime=.. (header token) → data.result_left and
        // data.result_right, each side's sleep in the window (SleepRecords.summary).
        s.get("/find", req -> {
            String phone = s.phoneForToken(req);
            if (phone == null) return StubServer.tokenErr();
            return night(records, phone, req);
        });
    }

    /**
     * The reply to a request for the account's sleep between its startTime and endTime: each
     * side's summary, or an error when a time is malformed or there is no record in the window.
     */
    static Object night(SleepRecords records, String phone, StubServer.Request req) {
        Long from = time(req.param("startTime"));
        Long to = time(req.param("endTime"));
        if (from == null || to == null) return StubServer.err("时间格式错误");
        if (records.find(phone, from, to).isEmpty()) return StubServer.err("暂无睡眠数据");
        return StubServer.ok("查询成功", StubServer.obj(
                "result_left", records.summary(phone, "L", from, to),
                "result_right", records.summary(phone, "R", from, to)));
    }

    /** "yyyy-MM-dd HH:mm", zero padding optional; null if missing or not a time. */
    private static Long time(String text) {
        if (text == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:mm", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
