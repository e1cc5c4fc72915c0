/*
 * Checks under Robolectric that the progress dialog from ProgressDialogHelper, shown on a real
 * activity, contains a ProgressBar that can be found through an id ResourceIds looks up by name at
 * run time.
 */
package com.calvalio.base.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void progressDialogInflatesItsLayoutFoundByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadProgressDialog dialog = ProgressDialogHelper.getInstance().createDialog(activity);
        dialog.show();

        // A zero id means the name was not found, so the test asserts on the id before asking the
        // dialog for the view.
        int id = ResourceIds.getViewId(activity, "gsc_pb_loading");
        assertTrue(id != 0);
        assertNotNull((ProgressBar) dialog.findViewById(id));
        assertTrue(dialog.isShowing());
    }
}
