package runner;

import android.app.Activity;

import java.util.List;

/**
 * What the runner needs of one program it starts: its first activity, what the host registers at run time,
 * and the callbacks the game received. {@link #named} lists the programs.
 */
public interface Program {

    Class<? extends Activity> launcher();

    /** Registers the host's parts that the SDK's manifest can't name (the game activity). */
    void prepare();

    /** The callbacks the game received so far, oldest first. */
    List<String> callbacks();

    static Program named(String name) {
        switch (name) {
            case "aggregator":
                return new AggregatorProgram();
            case "account":
                return new AccountProgram();
            default:
                throw new IllegalArgumentException("unknown program: " + name);
        }
    }
}
