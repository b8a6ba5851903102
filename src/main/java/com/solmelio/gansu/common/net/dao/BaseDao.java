/*
 * Base for the DAOs: stores the context for subclasses and sets the static host that every
 * HttpRequest call shares, so the newest DAO's host wins.
 */
package com.solmelio.gansu.common.net.dao;

import android.content.Context;

import com.solmelio.gansu.common.net.http.ApiHost;
import com.solmelio.gansu.common.net.http.HttpRequest;

public class BaseDao {
    protected Context context;

    public BaseDao(Context context, ApiHost apiHost) {
        this.context = context;
        // The DAOs build each HttpRequest without a host, so the host is handed on here.
        HttpRequest.apiHost = apiHost;
    }
}
