/*
 * Read-only holder for the account JSON, nested inside UserDataResponse from getUserMe and
 * returned alone by editUser; Gson fills the fields through their annotations. There are no
 * setters, so values come only from deserialization. The dates stay as the server's text, and
 * callers parse them.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's account. Dates are sent as "yyyy-MM-dd'T'HH:mm:ss" (createdAt, lastLogin) and
 * "yyyy-MM-dd" (dateBirth).
 */
public class UserResponse {

    /**
     * Numeric fields are primitives, so a key missing from the JSON leaves 0 here rather than
     * null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("mobile")
    @Expose
    private int mobile;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("gender")
    @Expose
    private int gender;
    /**
     * Nothing in this class parses the three date strings, so each caller must apply the formats
     * given above itself.
     */
    @SerializedName("dateBirth")
    @Expose
    private String dateBirth;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("lastLogin")
    @Expose
    private String lastLogin;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getMobile() {
        return mobile;
    }

    public String getCountry() {
        return country;
    }

    public int getGender() {
        return gender;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLastLogin() {
        return lastLogin;
    }
}
