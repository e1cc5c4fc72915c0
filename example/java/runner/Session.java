package runner;

import backend.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * One run of a program under Robolectric, started by {@link Runner}: the program named by the system
 * property runner.program, the steps of runner.steps separated by ";".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {

    @Test
    public void run() {
        BackEnd.start();
        Driver driver = new Driver(Program.named(System.getProperty("runner.program", "aggregator"))).launch();
        for (String step : System.getProperty("runner.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                driver.step(step);
            }
        }
    }
}
