package com.calvalio.base;

import java.util.Observable;
import java.util.Observer;

/**
 * Hears how a route step ended, once: a step service reports 1 (finished), 0 (interrupted) or 2
 * (cancelled). Listeners take either names: onFinish, onInterrupt, onCancel, or onSuccess and
 * onFailed, which the first ones hand on to.
 */
public abstract class RouteListener implements Observer {

    @Override
    public void update(Observable observable, Object arg) {
        // A listener hears one end of the step it subscribed to; a later run of the step is another's.
        observable.deleteObserver(this);
        if (Integer.valueOf(1).equals(arg)) {
            onFinish();
        } else if (Integer.valueOf(0).equals(arg)) {
            onInterrupt();
        } else if (Integer.valueOf(2).equals(arg)) {
            onCancel();
        }
    }

    /** The step has started; no step service reports it. */
    public void onStart() {
    }

    public void onFinish() {
        onSuccess();
    }

    public void onInterrupt() {
        onFailed();
    }

    public void onCancel() {
        onFailed();
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }
}
