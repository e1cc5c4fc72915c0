/*
 * newInstance stores the local archive's path, description and time in the arguments. onCreateView
 * reads them back, binds the four buttons by resource name and calls refresh. refresh points
 * ArchiveManager at the local path, shows the local archive's size, and asks CloudStorageManager
 * for the cloud archive, keeping its id for download and delete. Each action goes through done,
 * which toasts the outcome and, on success, runs refresh again so both lines show the new state.
 * Views are found by name through ResourceIds, and onClick tells the buttons apart the same way.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.utils.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The archive manager screen's body: the local archive the game handed in (its file, description
 * and time) beside the one in the cloud, with upload, download and delete between them, and a close
 * button, since the screen ignores the back key.
 */
public class ArchiveManagerFragment extends Fragment implements View.OnClickListener {
    private String filePath;
    private String desc;
    private long time;
    /** The cloud archive's id, null while there is none. */
    private String cloudArchiveId;

    private TextView localInfo;
    private TextView cloudInfo;
    private View download;
    private View delete;

    public static ArchiveManagerFragment newInstance(String filePath, String desc, long time) {
        Bundle args = new Bundle();
        args.putString("localFilePath", filePath);
        args.putString("localArchiveDesc", desc);
        args.putLong("localArchiveTime", time);
        ArchiveManagerFragment fragment = new ArchiveManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments newInstance sets; getArguments() must not be null here. They are
        // read on every view creation, so a recreated view shows the same archive.
        filePath = getArguments().getString("localFilePath");
        desc = getArguments().getString("localArchiveDesc");
        time = getArguments().getLong("localArchiveTime");
        Context context = inflater.getContext();
        View root = inflater.inflate(ResourceIds.getLayoutId(context, "cs_layout_archive_manager_fragment"), container, false);
        localInfo = root.findViewById(ResourceIds.getViewId(context, "cs_local_info"));
        cloudInfo = root.findViewById(ResourceIds.getViewId(context, "cs_cloud_info"));
        download = root.findViewById(ResourceIds.getViewId(context, "cs_download"));
        delete = root.findViewById(ResourceIds.getViewId(context, "cs_delete"));
        // All four buttons share this listener. In onClick, anything other than upload, download
        // or delete, cs_close included, falls to the last branch and closes the activity.
        for (String name : new String[]{"cs_upload", "cs_download", "cs_delete", "cs_close"}) {
            root.findViewById(ResourceIds.getViewId(context, name)).setOnClickListener(this);
        }
        refresh();
        return root;
    }

    @Override
    public void onClick(View v) {
        // The entry name is the resource's own name, such as "cs_upload", which matches the names
        // bound in onCreateView.
        String name = v.getResources().getResourceEntryName(v.getId());
        if ("cs_upload".equals(name)) {
            CloudStorageManager.getInstance().uploadArchive(filePath, desc, time, done("上传成功"));
        } else if ("cs_download".equals(name)) {
            // Uses the id from the last cloud info reply. After a reply that reported no cloud
            // archive, this button is disabled.
            CloudStorageManager.getInstance().downloadArchive(cloudArchiveId, filePath, done("下载成功"));
        } else if ("cs_delete".equals(name)) {
            CloudStorageManager.getInstance().deleteArchive(cloudArchiveId, done("删除成功"));
        } else {
            getActivity().finish();
        }
    }

    /** Shows the local archive with its size, and asks for the cloud one. */
    private void refresh() {
        // The path is set first so that the size read below is that of this file.
        ArchiveManager.getInstance().setPath(filePath);
        ArchiveManager.getInstance().getLocalArchiveSize(new Callback<Long>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Long size) {
                // Shows the description, the date and time, and the formatted size on one line.
                localInfo.setText("本地存档：" + describe(desc, time, size));
            }

            @Override
            public void onFailure(String msg, String code) {
            }

            @Override
            public void onError(Throwable e) {
                // Only onError shows that there is no local archive; onFailure leaves the line as
                // it was.
                localInfo.setText("本地存档：无");
            }

            @Override
            public void onFinish() {
            }
        });
        CloudStorageManager.getInstance().fetchCloudInfo(new BundleCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle info) {
                // A null bundle means there is no cloud archive: the id is cleared, and download
                // and delete are disabled.
                cloudArchiveId = info == null ? null : info.getString("archiveId");
                cloudInfo.setText("云端存档：" + (info == null ? "无"
                        : describe(info.getString("archiveDesc"), info.getLong("archiveTime"), info.getLong("archiveSize"))));
                download.setEnabled(info != null);
                delete.setEnabled(info != null);
            }

            @Override
            public void onFailed(String msg, String code) {
                // On failure the id and the buttons keep their last state; only the text changes
                // to the message.
                cloudInfo.setText("云端存档：" + msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private String describe(String desc, long time, long size) {
        // time is read as epoch milliseconds and formatted in the device's locale and time zone.
        // The size is formatted with localInfo's context, so the view must already exist.
        return desc + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time))
                + "  " + Formatter.formatFileSize(localInfo.getContext(), size);
    }

    /** Tells the user how an action went, and shows both archives anew once it succeeded. */
    private BundleCallback<Bundle> done(final String success) {
        return new BundleCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // The toast uses localInfo's context, so this callback expects the view to have
                // been created.
                ToastUtils.showToast(localInfo.getContext(), success);
                // Re-reads both archives, so after an upload the cloud line shows the new copy and
                // download and delete become enabled.
                refresh();
            }

            @Override
            public void onFailed(String msg, String code) {
                ToastUtils.showToast(localInfo.getContext(), msg);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
