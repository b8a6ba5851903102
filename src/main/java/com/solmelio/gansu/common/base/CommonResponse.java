/*
 * Base for every parsed reply: Gson fills _success, message and data straight from the JSON keys
 * of the same names.
 */
package com.solmelio.gansu.common.base;

import com.google.gson.JsonElement;

/**
 * The success flag, the message and whatever the server sent under data.
 */
public class CommonResponse {
    public boolean _success;
    public String message;
    public JsonElement data;

    public void set_success(boolean success) {
        _success = success;
    }
}
