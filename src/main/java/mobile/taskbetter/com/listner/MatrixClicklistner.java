package mobile.taskbetter.com.listner;

import mobile.taskbetter.com.model.BaseModel;

/**
 * Callbacks of MatrixCategoryAdapter. dateIndex points into MatrixTaskModel.getDates(), and
 * actionTag is "Input" for a day without an input yet, "Note" for a day that has one.
 */
public interface MatrixClicklistner {

    void onItemClick(BaseModel model, int rowPosition, int dateIndex, String actionTag);

    void itemDelete(BaseModel model, int position);
}
