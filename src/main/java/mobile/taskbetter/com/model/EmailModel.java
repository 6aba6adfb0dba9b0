package mobile.taskbetter.com.model;

/**
 * A participant of a shared category; type is "Admin" or "View".
 */
public class EmailModel extends BaseModel {

    private int id;
    private String email;
    private String type;

    public EmailModel(int id, String email, String type) {
        this.id = id;
        this.email = email;
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
