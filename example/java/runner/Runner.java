package runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts a program under Robolectric with the back-end stand-in up and applies the steps given:
 * {@code Runner <program> "<step>; <step>; ..."}. The JVM needs the stand-in's settings (see pom.xml, run).
 */
public class Runner {

    public static void main(String[] args) {
        System.setProperty("runner.program", args.length > 0 ? args[0] : "aggregator");
        System.setProperty("runner.steps", args.length > 1 ? args[1] : "");
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
