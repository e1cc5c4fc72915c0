package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tasks under way, by id; a file path has one task at a time.
 */
public class TaskRegistry {
    private static final Map<Long, Task> TASKS = new ConcurrentHashMap<>();

    public static Task getTask(long id) {
        return TASKS.get(id);
    }

    public static Task getTaskByPath(String path) {
        for (Task task : TASKS.values()) {
            if (path.equals(task.getWrapper().info.filePath)) {
                return task;
            }
        }
        return null;
    }

    public static void register(Task task) {
        TASKS.put(task.getWrapper().getId(), task);
    }

    public static void remove(long id) {
        TASKS.remove(id);
    }
}
