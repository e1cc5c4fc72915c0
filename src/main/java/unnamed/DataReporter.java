/*
 * Declares two ways to upload a DataUpModel: one reports through an APICallback, the other takes a
 * PreDefined and a Context.
 */
package unnamed;

import android.content.Context;

import com.base.gsc_data.interfaces.APICallback;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataUpModel;

public interface DataReporter {
    void upload(Context context, DataUpModel model, APICallback callback);

    void uploadPredefined(DataUpModel model , PreDefined flush, Context context);
}
