/*
 * Plain holder for one filter choice. The id, name and colour are fixed at construction and only
 * selected changes, so the choice can be toggled in place.
 */
package mobile.taskbetter.com.model;

/**
 * A category of the Stats filter and whether it is selected.
 */
public class StatsFilterCategory {

    private int categoryId;
    private String name;
    private String color;
    private boolean selected;

    /**
     * All four values must be supplied; there is no default selection.
     */
    public StatsFilterCategory(int categoryId, String name, String color, boolean selected) {
        this.categoryId = categoryId;
        this.name = name;
        this.color = color;
        this.selected = selected;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
