package unnamed;

import com.base.imageloader.ImageLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work for {@link NetworkPoolExecutor}: higher priority first, then in the order it was made.
 */
public abstract class PriorityRunnable implements Runnable {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public final int sequence = SEQUENCE.getAndIncrement();

    public ImageLoader.Priority getPriority() {
        return ImageLoader.Priority.NORMAL;
    }
}
