package com.lannotro.nutrition.entity.appversion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the latest app version.
 */
public class Data {

    @SerializedName("version_code")
    @Expose
    private Integer versionCode;
    @SerializedName("force_update")
    @Expose
    private Boolean forceUpdate;

    public Integer getVersionCode() {
        return versionCode;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

}
