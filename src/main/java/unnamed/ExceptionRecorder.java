package unnamed;

/**
 * Where the plugin framework leaves the failures it goes on after (a hook that is only a
 * compatibility help, the package's CPU ABI): each is logged.
 */
public class ExceptionRecorder {

    public void record(Throwable t) {
        BgcLogger.error(BgcLogger.TAG, t);
    }
}
