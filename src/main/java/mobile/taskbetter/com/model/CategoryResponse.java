/*
 * Gson maps the server's category fields, and only name, color and the local delete flag can
 * change after parsing. The e-mail lists in shared and admin stay raw strings and are not split
 * here, and the same holds for send, accept and deletedAt.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category (parentId 0) or a sub category. userId 0 marks the built-in ones. shared and admin
 * are bracketed e-mail lists. percentage is the share of completed task days, sent with the
 * matrix lists.
 */
public class CategoryResponse extends BaseModel {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * An absent userId is left at 0, which reads the same as a built-in category.
     */
    @SerializedName("userId")
    @Expose
    private int userId;
    /**
     * Likewise an absent parentId is 0, so the object then reads as a top-level category.
     */
    @SerializedName("parentId")
    @Expose
    private int parentId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("iconName")
    @Expose
    private String iconName;
    @SerializedName("shared")
    @Expose
    private String shared;
    @SerializedName("admin")
    @Expose
    private String admin;
    @SerializedName("send")
    @Expose
    private String send;
    @SerializedName("accept")
    @Expose
    private String accept;
    @SerializedName("deletedAt")
    @Expose
    private String deletedAt;
    /**
     * A double, left at 0.0 when the key is absent.
     */
    @SerializedName("percentage")
    @Expose
    private double percentage;

    private boolean delete;

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIconName() {
        return iconName;
    }

    public String getShared() {
        return shared;
    }

    public String getAdmin() {
        return admin;
    }

    public String getSend() {
        return send;
    }

    public String getAccept() {
        return accept;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public double getPercentage() {
        return percentage;
    }
}
