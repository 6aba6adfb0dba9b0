package mobile.taskbetter.com.model;

/**
 * A task icon of the icon grid, named as its drawable.
 */
public class GridModel extends BaseModel {

    private String name;

    public GridModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
