package unnamed;

/**
 * A file to fetch: its name, where from, where to, and the id its task goes by.
 */
public class TaskInfo {
    public String name;
    public String url;
    public String filePath;
    public long taskId;

    public TaskInfo(String name, String url, String filePath, long taskId) {
        this.name = name;
        this.url = url;
        this.filePath = filePath;
        this.taskId = taskId;
    }
}
