/*
 * Binds a list of CountryModel rows into the layout named gsc_layout_area_item, showing each
 * entry's code behind a prefix string and its name. Resource ids are looked up by name through
 * ResourceIds on every bind.
 */
package com.calvalio.base.area;

import android.content.Context;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.listview.BaseListAdapter;
import com.calvalio.base.listview.ViewHolder;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.List;

public class CountryAdapter extends BaseListAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CountryAdapter(Context context, List<CountryModel> list) {
        super(context, list, ResourceIds.getLayoutId(context, "gsc_layout_area_item"));
    }

    @Override
    public void bindView(ViewHolder holder, Object item, int position) {
        // This is the generic adapter callback; if the proxy handles it, nothing is bound.
        if (PatchProxy.proxy(new Object[]{holder, item, new Integer(position)}, this, changeQuickRedirect, false, 3605,
                new Class[]{ViewHolder.class, Object.class, int.class}, void.class).isSupported) {
            return;
        }
        // The cast selects the CountryModel overload; without it this call would resolve back to
        // itself. A list holding other types fails here with ClassCastException.
        bindView(holder, (CountryModel) item, position);
    }

    /**
     * Concatenates the gsc_string_add string with area.code, so code 86 shows as that string
     * followed by 86; a null code appends the text null.
     */
    public void bindView(ViewHolder holder, CountryModel area, int position) {
        if (PatchProxy.proxy(new Object[]{holder, area, new Integer(position)}, this, changeQuickRedirect, false, 3604,
                new Class[]{ViewHolder.class, CountryModel.class, int.class}, void.class).isSupported) {
            return;
        }
        ((TextView) holder.getView(ResourceIds.getViewId(this.context, "tv_gsc_area_id"))).setText(this.context.getString(ResourceIds.getStringId(this.context, "gsc_string_add")) + area.code);
        ((TextView) holder.getView(ResourceIds.getViewId(this.context, "tv_gsc_area_county"))).setText(area.name);
    }
}
