/*
 * Base request parameters: a mutable string map seeded with DaoConfig.siteId at construction,
 * which callers extend through getMap before sending.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import com.solmelio.gansu.dao.config.DaoConfig;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    private final Map<String, String> map = new HashMap<>();

    public CommonParams() {
        map.put("siteId", DaoConfig.siteId);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
