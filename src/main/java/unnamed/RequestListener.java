package unnamed;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * What a request reports, on the main thread: onStart, then onSuccess or onError, then onFinish;
 * switchLines comes before onSuccess when another host than the first one answered.
 */
public abstract class RequestListener<T> {
    public void onStart() {
    }

    public void onSuccess(Request request, T result) {
    }

    public void onError(Request request, HttpException e) {
    }

    public void onFinish() {
    }

    public void switchLines(List<String> hosts, SwitchState state) {
    }
}
