package unnamed;

public class ThreadFactories {

    /**
     * The worker threads of the SDK's pools, named as {@link ThreadUtils} names them.
     */
    public static class DefaultThreadFactory extends ThreadUtils.NamedThreadFactory {
    }
}
