package mobile.taskbetter.com.model;

/**
 * A content link offered on the task screen.
 */
public class ContentProviderModelBase extends BaseModel {

    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
