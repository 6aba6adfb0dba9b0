package mobile.taskbetter.com.entity;

import com.orm.SugarRecord;

/**
 * The signed-in user's plan, stored once per fetch of the user. Its name, such as "Free", decides
 * the premium gates. When read from the server, the role's own id is SugarRecord's id.
 */
public class Role extends SugarRecord {

    private Long roleId;
    private String name;

    public Role() {
    }

    public Role(Long roleId, String name) {
        this.roleId = roleId;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
