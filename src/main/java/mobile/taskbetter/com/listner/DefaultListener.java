package mobile.taskbetter.com.listner;

/**
 * Result of a small form dialog.
 */
public interface DefaultListener {

    void onSubmitClick();

    void onCancelClick();
}
