package com.solmelio.gansu.dao.model.params.sxpolitics;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

/**
 * 信件id, sent as "id" in the map.
 */
public class GovDetailParams extends CommonParams {
    public String getId() {
        return getMap().get("id");
    }
}
