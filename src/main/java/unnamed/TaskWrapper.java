package unnamed;

/**
 * A task's info and state: {@link #STATE_WAITING}, {@link #STATE_RUNNING} (1),
 * {@link #STATE_DONE}, {@link #STATE_PAUSED} (3) or {@link #STATE_FAILED}.
 */
public class TaskWrapper {
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FAILED = 4;

    public final TaskInfo info;
    private volatile int state = STATE_WAITING;

    public TaskWrapper(TaskInfo info) {
        this.info = info;
    }

    public long getId() {
        return info.taskId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
