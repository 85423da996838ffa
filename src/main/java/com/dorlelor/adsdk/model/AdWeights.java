/*
 * Holds one weighted ad entry (ad id, platform, weight) read from a JSON object, with plain
 * getters and setters.
 */
package com.dorlelor.adsdk.model;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AdWeights {
    private String adId;
    private String  platform;
    private int weight;

    /**
     * Reads the "adsId" key, not "adId". Missing keys leave the id and platform as empty strings
     * and the weight as zero, because optString and optInt return those defaults instead of
     * throwing.
     */
    public AdWeights(JSONObject jsonObject){
        this.adId = jsonObject.optString("adsId");
        this.platform = jsonObject.optString("platform");
        this.weight = jsonObject.optInt("weight");
    }

    public String getAdId() {
        return adId;
    }



    public String getPlatform() {
        return platform;
    }



    public int getWeight() {
        return weight;
    }



    public void setAdId(String adId) {
        this.adId = adId;
    }



    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public void setWeight(int weight) {
        this.weight = weight;
    }


}
