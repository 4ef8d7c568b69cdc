/*
 * Parses the JSON params of one recogniser event in parseJson into fields that the getters and the
 * type tests then read, and keeps the raw text as well. Missing keys fall back to defaults: 0 for
 * the codes, "" for the strings and an empty array for the transcripts. So a reply without an
 * "error" key gives hasError() false, and one without "result_type" fails all three type tests.
 */
package com.jx.sleepzuoyou.recog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result of the speech recogniser, read from the JSON of its event: the transcripts, what
 * kind of result it is (partial, final, semantic) and the error, if any.
 */
public class RecogResult {
    private String origalJson;
    /**
     * Starts empty so that getResultsRecognition never returns null when "results_recognition" is
     * absent.
     */
    private String[] resultsRecognition = new String[0];
    private String resultType = "";
    private int error;
    private int subError;
    private String desc = "";

    public static RecogResult parseJson(String json) {
        RecogResult result = new RecogResult();
        result.origalJson = json;
        try {
            JSONObject o = new JSONObject(json);
            result.error = o.optInt("error");
            result.subError = o.optInt("sub_error");
            result.desc = o.optString("desc");
            result.resultType = o.optString("result_type");
            JSONArray results = o.optJSONArray("results_recognition");
            if (results != null) {
                result.resultsRecognition = new String[results.length()];
                for (int i = 0; i < results.length(); i++) {
                    result.resultsRecognition[i] = results.getString(i);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is rethrown unchecked with the text in the message,
            // so callers never get a half-filled result.
            throw new IllegalArgumentException("not a recognition result: " + json, e);
        }
        return result;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    /**
     * Returns the field's own array, so a caller that changes it changes what every other reader
     * sees.
     */
    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public boolean hasError() {
        // Only the main code counts, so error 0 with a non-zero sub_error is not an error.
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
