/*
 * Holds a JSON body with two lists, "categories" and "items", both of CategoryImageResponse, which
 * Gson fills through the SerializedName keys. A list whose key is absent stays null, and the
 * getters return the stored list itself.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryImageData {

    @SerializedName("categories")
    @Expose
    private List<CategoryImageResponse> categories;
    @SerializedName("items")
    @Expose
    private List<CategoryImageResponse> items;

    public List<CategoryImageResponse> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryImageResponse> categories) {
        this.categories = categories;
    }

    public List<CategoryImageResponse> getItems() {
        return items;
    }

    public void setItems(List<CategoryImageResponse> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "CategoryImageData{" +
                "categories=" + categories +
                ", items=" + items +
                '}';
    }
}
