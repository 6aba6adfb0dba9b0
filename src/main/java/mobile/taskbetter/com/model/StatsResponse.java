package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bar of a performance chart: the completed percentage of a day, week or month.
 */
public class StatsResponse {

    @SerializedName("percentage")
    @Expose
    private double percentage;
    @SerializedName("label")
    @Expose
    private String label;

    public double getPercentage() {
        return percentage;
    }

    public String getLabel() {
        return label;
    }
}
