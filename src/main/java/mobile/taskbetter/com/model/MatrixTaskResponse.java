package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category with its tasks in the requested days; the category's percentage covers those days.
 */
public class MatrixTaskResponse {

    @SerializedName("category")
    @Expose
    private CategoryResponse category;
    @SerializedName("tasks")
    @Expose
    private List<TaskResponse> tasks;

    public CategoryResponse getCategory() {
        return category;
    }

    public List<TaskResponse> getTasks() {
        return tasks;
    }
}
