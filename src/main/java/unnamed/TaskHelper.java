/*
 * Starts, pauses and cancels tasks kept in TaskRegistry and run by TaskScheduler, with callbacks
 * kept per task ID in TaskListenerRegistry. startTask turns away incomplete info, ignores an ID
 * that is already registered, and attaches to an existing task for the same file path instead of
 * starting a second one.
 */
package unnamed;

import android.text.TextUtils;

public class TaskHelper {

    public static void startTask(TaskInfo taskInfo, TaskCallback callback) {
        // 参数校验
        if (TextUtils.isEmpty(taskInfo.name) || TextUtils.isEmpty(taskInfo.url) || TextUtils.isEmpty(taskInfo.filePath)) {
            // Incomplete info goes to the callback, if there is one, and nothing is registered or
            // scheduled.
            if (callback != null) {
                callback.onError(taskInfo.taskId, "Task info is incomplete", 0, 0);
            }
            return;
        }

        // A duplicate ID returns at once; the callback is not added in this case.
        if (TaskRegistry.getTask(taskInfo.taskId) != null) {
            return;
        }

        Task existingTask = TaskRegistry.getTaskByPath(taskInfo.filePath);
        if (existingTask == null) {
            if (callback != null) {
                // The listener is registered before the task is registered and submitted.
                addListener(taskInfo.taskId, callback);
            }

            // 创建TaskWrapper和Task
            TaskWrapper wrapper = new TaskWrapper(taskInfo);
            Task task = new Task(wrapper);
            TaskRegistry.register(task);
            TaskScheduler.getInstance().submit(task);
        } else {
            // 同一路径已有任务，复用其ID
            long realId = existingTask.getWrapper().getId();
            if (callback != null) {
                addListener(realId, callback);
            }
            // Rewrites the caller's taskInfo with the existing ID, so later pause or cancel calls
            // by that ID reach the shared task.
            taskInfo.taskId = realId;
        }

    }

    public static void pauseTask(long id) {
        Task task = TaskRegistry.getTask(id);
        if (task == null) {
            return;
        }

        // Only a task in state 1 is switched to 3 and removed from the scheduler; a task in any
        // other state is left alone.
        if (task.getWrapper().getState() == 1) {
            // 设置暂停状态
            task.getWrapper().setState(3);
            // 取消任务执行
            TaskScheduler.getInstance().cancel(task);
        }
    }

    public static void addListener(long id, TaskCallback task) {
        TaskListenerRegistry.getInstance().register(id, task);
    }

    public static void cancelTaskById(long id) {
        Task task = TaskRegistry.getTask(id);
        // A missing ID gives null, which cancelTask ignores.
        cancelTask(task);
    }

    public static void cancelTask(Task task) {
        // Cancels in the scheduler, then removes the task from the registry and drops its
        // listeners, all keyed by the wrapper's ID.
        if (task != null) {
            // 从调度器取消任务
            TaskScheduler.getInstance().cancel(task);
            // 从注册表中移除任务
            TaskRegistry.remove(task.getWrapper().getId());
            // 取消所有监听器
            TaskListenerRegistry.getInstance().unregisterListeners(task.getWrapper().getId());
        }
    }

}
