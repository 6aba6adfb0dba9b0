/*
 * Gson maps a note's ids, type, text, recording url and raw timestamp strings. There are no
 * setters, so values come only from parsing or from the constructors.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A note: type 0 is a text note, 1 a voice note whose recording lies at url.
 */
public class NoteResponse extends BaseModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("categoryNoteId")
    @Expose
    private int categoryNoteId;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    /**
     * Leaves every field at its default: 0 for the ints, null for the strings.
     */
    public NoteResponse() {
    }

    /**
     * Builds a note locally from type, title and content; id and categoryNoteId stay 0, and url
     * and both timestamps stay null.
     */
    public NoteResponse(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getCategoryNoteId() {
        return categoryNoteId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
