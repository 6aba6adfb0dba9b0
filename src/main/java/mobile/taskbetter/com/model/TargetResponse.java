/*
 * Gson mapping of a target: the id stays as parsed, while name and unit have setters and can be
 * edited locally.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The amount a target task aims at each day, in its unit name.
 */
public class TargetResponse {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * An int code, 0 when the key is absent.
     */
    @SerializedName("unit")
    @Expose
    private int unit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
