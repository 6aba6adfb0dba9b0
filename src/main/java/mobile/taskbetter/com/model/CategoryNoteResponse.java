/*
 * Read-only Gson mapping of a note folder: no field has a setter, so every value stays as parsed.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A note folder; userId 0 marks a built-in one.
 */
public class CategoryNoteResponse extends BaseModel {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Left at 0 when the key is absent, which reads the same as a built-in folder.
     */
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Both timestamps stay raw strings; nothing here parses or checks their format.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
