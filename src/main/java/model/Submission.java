package model;

import org.json.JSONObject;

import area.AreaType;

/**
 * One entry of the update notice data, with the area it was given for.
 */
public class Submission {
    public final JSONObject json;
    public final AreaType areaType;

    public Submission(JSONObject json, AreaType areaType) {
        this.json = json;
        this.areaType = areaType;
    }
}
