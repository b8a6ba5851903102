/*
 * Turns raw JSON strings into version and splash replies through parse, which never returns null:
 * unparseable input is logged and, like empty input, yields a default instance with _success
 * false.
 */
package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.utils.LogUtil;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Raw JSON files carry no success flag: a parsed body is a success.
 */
public class ResultParser {
    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdate(String res) {
        return parse(res, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String res) {
        return parse(res, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String res, Class<T> type) {
        T result = null;
        try {
            result = GSON.fromJson(res, type);
        } catch (JsonParseException e) {
            LogUtil.error("ResultParser " + e.getMessage());
        }
        // Gson returns null for null or empty text, so those inputs and parse errors all land here
        // before _success could be set.
        if (result == null) return GSON.fromJson("{}", type);
        result._success = true;
        return result;
    }
}
