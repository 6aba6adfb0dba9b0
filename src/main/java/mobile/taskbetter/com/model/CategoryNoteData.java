/*
 * Carries a JSON body of three lists: top-level categories and subcategories, both as
 * CategoryNoteResponse, and notes as NoteResponse. Gson fills the fields by their SerializedName
 * keys. A missing key leaves its list null, so callers must check for null before iterating. The
 * empty constructor leaves everything null until Gson or the setters fill it.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryNoteData {

    @SerializedName("categories")
    @Expose
    private List<CategoryNoteResponse> categories;

    /**
     * Has the same element type as categories. Only the JSON key tells the two lists apart.
     */
    @SerializedName("subcategories")
    @Expose
    private List<CategoryNoteResponse> subcategories;

    @SerializedName("notes")
    @Expose
    private List<NoteResponse> notes;

    public CategoryNoteData() {
    }

    public List<CategoryNoteResponse> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryNoteResponse> categories) {
        this.categories = categories;
    }

    public List<CategoryNoteResponse> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<CategoryNoteResponse> subcategories) {
        this.subcategories = subcategories;
    }

    public List<NoteResponse> getNotes() {
        return notes;
    }

    public void setNotes(List<NoteResponse> notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        return "CategoryNoteData{" +
                "categories=" + categories +
                ", subcategories=" + subcategories +
                ", notes=" + notes +
                '}';
    }
}
