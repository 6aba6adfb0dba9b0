/*
 * Retrofit builds an implementation of this interface from the annotations. Each method only
 * creates a Call, and nothing is sent until the caller executes or enqueues it. Write calls take
 * JsonObject bodies built by JsonRequest, ids go into the URL path, and filters go into query
 * parameters. Replies are converted into the model classes, though several mutations only return a
 * String.
 */
package mobile.taskbetter.com.networkcalling;

import com.google.gson.JsonObject;

import java.util.List;

import mobile.taskbetter.com.model.AppResponse;
import mobile.taskbetter.com.model.CampaignResponse;
import mobile.taskbetter.com.model.CategoryImageData;
import mobile.taskbetter.com.model.CategoryNoteData;
import mobile.taskbetter.com.model.CategoryNoteResponse;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.ChecklistItemResponse;
import mobile.taskbetter.com.model.ChecklistResponse;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.MatrixTaskResponse;
import mobile.taskbetter.com.model.NoteResponse;
import mobile.taskbetter.com.model.ReminderResponse;
import mobile.taskbetter.com.model.StatusDayResponse;
import mobile.taskbetter.com.model.TargetResponse;
import mobile.taskbetter.com.model.TaskListResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.model.TaskStatsResponse;
import mobile.taskbetter.com.model.TaskSummaryResponse;
import mobile.taskbetter.com.model.UploadResponse;
import mobile.taskbetter.com.model.UserDataResponse;
import mobile.taskbetter.com.model.UserResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's API. Dates are "yyyy-MM-dd"; lists of ids are sent as "[3, 7]".
 */
public interface EndPoints {

    /**
     * The user id that editUser needs in its path is read from this reply.
     */
    @GET("users/me")
    Call<UserDataResponse> getUserMe();

    /**
     * The body comes from JsonRequest.editAccountRequest.
     */
    @PUT("users/{id}")
    Call<UserResponse> editUser(@Path("id") int userId, @Body JsonObject body);

    /**
     * The body comes from JsonRequest.changePassword, with the single key password.
     */
    @PUT("users/me/password")
    Call<String> changePassword(@Body JsonObject body);

    @POST("users/me/survey")
    Call<String> sendSurvey(@Body JsonObject body);

    /**
     * There is no body or parameter; the server works out the user from the request itself.
     */
    @DELETE("users/me/data")
    Call<String> resetInfoxUserId();

    /**
     * JsonRequest.campaign returns an empty object, so this posts {}.
     */
    @POST("campaign")
    Call<CampaignResponse> campaign(@Body JsonObject body);

    @GET("tasks/upcoming")
    Call<TaskListResponse> getAllTasks();

    @GET("tasks/{id}")
    Call<TaskResponse> getTaskById(@Path("id") int taskId);

    /**
     * Both ids go into the path; the body comes from JsonRequest.inputTaskItem and carries the
     * day's achievement and ticked checklist.
     */
    @POST("tasks/{id}/inputs/{inputId}")
    Call<ItemTaskResponse> inputTask(@Path("id") int taskId, @Path("inputId") int inputId, @Body JsonObject body);

    /**
     * This overload shares its name with the matrix call below, and Java tells the two apart only
     * by their parameters.
     */
    @GET("tasks/count")
    Call<Integer> getTasks();

    @GET("tasks/month-percentage")
    Call<Double> getTasksByMonth();

    /**
     * Retrofit leaves a null start, end or selected out of the URL, but parentId is a primitive
     * int and is always sent.
     */
    @GET("tasks/matrix")
    Call<List<MatrixTaskResponse>> getTasks(@Query("start") String start, @Query("end") String end, @Query("selected") String selected, @Query("parentId") int parentId);

    @GET("tasks/days")
    Call<List<StatusDayResponse>> getTaskDays(@Query("start") String start, @Query("end") String end);

    /**
     * The body comes from JsonRequest.createTask, which sends the task's target, checklist and app
     * by name.
     */
    @POST("tasks")
    Call<TaskResponse> createTask(@Body JsonObject body);

    /**
     * Partial update by PATCH; the body may be the full JsonRequest.editTask object or one with a
     * single key, such as editDescriptionTask.
     */
    @PATCH("tasks/{id}")
    Call<String> editTask(@Path("id") int taskId, @Body JsonObject body);

    /**
     * This is a PUT to the same path as editTask, with the app name, image and uri sent as query
     * parameters next to the body.
     */
    @PUT("tasks/{id}")
    Call<String> editTaskIcon(@Path("id") int taskId, @Query("appName") String appName, @Query("appImage") String appImage, @Query("appUri") String appUri, @Body JsonObject body);

    /**
     * The body comes from JsonRequest.splitData; the reply is a TaskResponse rather than a String.
     */
    @POST("tasks/{id}/split")
    Call<TaskResponse> splitTask(@Path("id") int taskId, @Body JsonObject body);

    @DELETE("tasks/{id}")
    Call<String> deleteTask(@Path("id") int taskId);

    @GET("tasks/reminders")
    Call<ReminderResponse> getTaskReminder();

    @GET("apps/{id}")
    Call<AppResponse> getAppById(@Path("id") int appId);

    @GET("targets/{id}")
    Call<TargetResponse> getTargetById(@Path("id") int targetId);

    @GET("checklists/{id}")
    Call<ChecklistResponse> getChecklistById(@Path("id") int checklistId);

    @GET("checklists/{id}/items")
    Call<List<ChecklistItemResponse>> getItemsByChecklistId(@Path("id") int checklistId);

    @GET("categories")
    Call<List<CategoryResponse>> getCategories();

    @GET("categories/system")
    Call<List<CategoryResponse>> getNoCategories();

    @GET("categories/{id}")
    Call<CategoryResponse> getCategoryById(@Path("id") int categoryId);

    @GET("categories/{id}/subcategories")
    Call<List<CategoryResponse>> getSubCategories(@Path("id") int categoryId);

    /**
     * This takes the same window and filter parameters as the matrix getTasks, limited to one
     * category's path.
     */
    @GET("categories/{id}/tasks")
    Call<List<MatrixTaskResponse>> getTasksByCategory(@Path("id") int categoryId, @Query("start") String start, @Query("end") String end, @Query("selected") String selected, @Query("parentId") int parentId);

    /**
     * This accepts either JsonRequest.createCategory or createSubCategory; only the latter carries
     * parentId.
     */
    @POST("categories")
    Call<CategoryResponse> createCategory(@Body JsonObject body);

    /**
     * The body comes from JsonRequest.editCategory or editSubCategory.
     */
    @PUT("categories/{id}")
    Call<String> editCategory(@Path("id") int categoryId, @Body JsonObject body);

    @DELETE("categories/{id}")
    Call<String> deleteCategory(@Path("id") int categoryId);

    @GET("categories/images")
    Call<CategoryImageData> getCategoryImages();

    /**
     * Multipart upload; the caller builds the Part with its file name and media type, and the
     * reply's url locates the stored image.
     */
    @Multipart
    @POST("categories/images")
    Call<UploadResponse> uploadCategoryImage(@Part MultipartBody.Part image);

    /**
     * sort is an int that goes into the query as it is.
     */
    @GET("stats/summary")
    Call<TaskSummaryResponse> getTaskSummary(@Query("sort") int sort);

    /**
     * A null categoryIds or taskIds is omitted from the query.
     */
    @GET("stats/performance")
    Call<TaskStatsResponse> getTaskPerformance(@Query("sort") int sort, @Query("categoryIds") String categoryIds, @Query("taskIds") String taskIds);

    @GET("stats/tasks")
    Call<List<TaskResponse>> getAllPerformanceTasks(@Query("categoryIds") String categoryIds);

    @GET("notes/categories")
    Call<CategoryNoteData> getCategoriesNote();

    /**
     * This returns the same CategoryNoteData type as the top-level call, scoped to the note
     * category in the path.
     */
    @GET("notes/categories/{id}")
    Call<CategoryNoteData> getSubCategoriesNote(@Path("id") int categoryNoteId);

    @POST("notes/categories")
    Call<CategoryNoteResponse> createCategoryNote(@Body JsonObject body);

    @DELETE("notes/categories/{id}")
    Call<String> deleteCategoryNote(@Path("id") int categoryNoteId);

    /**
     * The body comes from JsonRequest.createNote, which also carries categoryNoteId and title.
     */
    @POST("notes")
    Call<NoteResponse> createNote(@Body JsonObject body);

    @PUT("notes/{id}")
    Call<String> editNote(@Path("id") int noteId, @Body JsonObject body);

    @DELETE("notes/{id}")
    Call<String> deleteNote(@Path("id") int noteId);
}
