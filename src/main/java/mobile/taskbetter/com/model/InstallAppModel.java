package mobile.taskbetter.com.model;

/**
 * An installed app that can be launched: its label and package name.
 */
public class InstallAppModel extends BaseModel {

    public String appName;
    public String packageName;

    public InstallAppModel(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
