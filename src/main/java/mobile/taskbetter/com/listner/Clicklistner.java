package mobile.taskbetter.com.listner;

import mobile.taskbetter.com.model.BaseModel;

/**
 * Row callbacks of the list adapters: a tap, a delete action and a long-press edit.
 */
public interface Clicklistner {

    void onItemClick(BaseModel model, int position);

    void itemDelete(BaseModel model, int position);

    boolean onItemEdit(BaseModel model, int position);
}
