package mobile.taskbetter.com.model;

/**
 * Common type of every row handed to the list callbacks.
 */
public class BaseModel {
}
