/*
 * Stand-in for the Baidu speech SDK's wake-up engine (see EventManagerFactory for how a run speaks
 * to it). "wp.start" reads the wake words from the "kws-file" it names ("assets:///NAME" is an
 * asset of the app); this stand-in reads that file as text, one wake word a line, as it cannot
 * read the SDK's model. It then listens until "wp.stop" ("wp.exit"); each sentence heard that
 * holds a wake word gives "wp.data" with errorCode 0 and the word. A file that can't be read
 * gives "wp.error".
 */
package com.baidu.speech;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EventManagerWp extends BaseEventManager {
    private static final String ASSETS = "assets:///";
    private final List<String> words = new ArrayList<>();

    public EventManagerWp(Context context) {
        super(context);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(name)) {
            try {
                readWords(new JSONObject(params).getString("kws-file"));
                listening(true);
                post("wp.ready", "{}");
            } catch (IOException | JSONException e) {
                post("wp.error", json("error", 1, "desc", "kws-file: " + e.getMessage()).toString());
            }
        } else if ("wp.stop".equals(name)) {
            if (isListening()) {
                listening(false);
                post("wp.exit", "{}");
            }
        }
    }

    @Override
    protected void hear(String sentence) {
        for (String word : words) {
            if (sentence.contains(word)) {
                post("wp.data", json("errorCode", 0, "errorDesc", "wakup success", "word", word).toString());
                return;
            }
        }
    }

    private void readWords(String file) throws IOException {
        InputStream in = file.startsWith(ASSETS)
                ? context.getAssets().open(file.substring(ASSETS.length()))
                : new FileInputStream(file);
        words.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
        }
    }
}
