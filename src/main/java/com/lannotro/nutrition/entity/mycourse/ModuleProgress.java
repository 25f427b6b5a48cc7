/*
 * Carries a module's progress as Gson decodes it from JSON: an id, an integer percent, a last date
 * and a completion-percent string. Each is mapped to its key by @SerializedName, and the class
 * only stores and returns these values.
 */
package com.lannotro.nutrition.entity.mycourse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModuleProgress {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("percent_int")
    @Expose
    private Integer percentInt;
    /**
     * The date and the completion percent are kept as unparsed strings.
     */
    @SerializedName("last_date")
    @Expose
    private String lastDate;
    @SerializedName("complete_percent")
    @Expose
    private String completePercent;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPercentInt() {
        return percentInt;
    }

    public void setPercentInt(Integer percentInt) {
        this.percentInt = percentInt;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getCompletePercent() {
        return completePercent;
    }

    public void setCompletePercent(String completePercent) {
        this.completePercent = completePercent;
    }

}
