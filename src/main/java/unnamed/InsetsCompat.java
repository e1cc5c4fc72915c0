package unnamed;

/**
 * Window insets as the SDK hands them on (a WindowInsets where the platform has one).
 */
public class InsetsCompat {
    public final Object insets;

    public InsetsCompat(Object insets) {
        this.insets = insets;
    }
}
