/*
 * Keeps the callbacks waiting for each task id in one shared instance; the thread that ends a task
 * takes all of them at once through unregisterListeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who waits for which task.
 */
public class TaskListenerRegistry {
    private static final TaskListenerRegistry INSTANCE = new TaskListenerRegistry();

    private final Map<Long, List<TaskCallback>> listeners = new ConcurrentHashMap<>();

    public static TaskListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(long taskId, TaskCallback callback) {
        // computeIfAbsent creates the list for an id atomically, so two first registrations for
        // one id share a list; a callback registered twice is returned twice.
        listeners.computeIfAbsent(taskId, id -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /**
     * Removes the task's listeners and returns them.
     */
    public List<TaskCallback> unregisterListeners(long taskId) {
        List<TaskCallback> removed = listeners.remove(taskId);
        // With no listeners this returns a new empty list, so callers can loop without a null
        // check.
        return removed == null ? new ArrayList<>() : removed;
    }
}
