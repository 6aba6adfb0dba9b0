package mobile.taskbetter.com.model;

/**
 * A checklist item as listed in a checklist; selected marks it ticked.
 */
public class ChecklistModel extends BaseModel {

    private int id;
    private String name;
    private boolean selected;

    public ChecklistModel(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
