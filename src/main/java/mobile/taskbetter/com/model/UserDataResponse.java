package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mobile.taskbetter.com.entity.Role;

/**
 * Body of getUserMe: the signed-in user and the role that decides the Free limits.
 */
public class UserDataResponse {

    @SerializedName("user")
    @Expose
    private UserResponse user;
    @SerializedName("role")
    @Expose
    private Role role;

    public UserResponse getUser() {
        return user;
    }

    public Role getRole() {
        return role;
    }
}
