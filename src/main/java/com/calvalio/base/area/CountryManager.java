/*
 * Keeps one process-wide list of CountryModel entries that callers read through getCountries and
 * replace through setCountries. When the list is null or empty at read time, getCountries fills it
 * with a built-in set of eighteen entries. setCountries copies into the existing list, while
 * initDefaultCountries swaps in a new list object, so a reference held from before a default fill
 * no longer sees later changes. Each proxied method returns the PatchProxy result instead of its
 * own body when that result reports isSupported.
 */
package com.calvalio.base.area;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class CountryManager {
    /**
     * Created lazily by getInstance on first call; the field is public and can also be replaced
     * directly.
     */
    public static CountryManager instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts empty, so the first getCountries call triggers the default fill unless setCountries
     * ran first.
     */
    public List<CountryModel> countries = new ArrayList();

    public static CountryManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3606, new Class[0],
                CountryManager.class);
        if (result.isSupported) {
            return (CountryManager) result.result;
        }
        // Creates the instance on first use; later calls return the same object.
        if (instance == null) {
            instance = new CountryManager();
        }
        return instance;
    }

    public void setCountries(List<CountryModel> countries2) {
        if (PatchProxy.proxy(new Object[]{countries2}, this, changeQuickRedirect, false, 3607, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        // Null or empty input is ignored, so this method can never clear the list and the existing
        // entries stay.
        if (countries2 != null && !countries2.isEmpty()) {
            // Clearing and refilling the same list object keeps references returned earlier by
            // getCountries in step with the new contents.
            this.countries.clear();
            this.countries.addAll(countries2);
        }
    }

    // Built-in fallback list used when no countries have been set.
    public final void initDefaultCountries() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3609, new Class[0], void.class).isSupported) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        // Assigns a fresh list rather than clearing the old one, so a caller that kept the old
        // reference keeps its old contents.
        this.countries = arrayList;
        CountryModel country001 = new CountryModel("1", "中国大陆", "86");
        CountryModel country002 = new CountryModel("5", "中国香港特别行政区", "852");
        CountryModel country003 = new CountryModel("2", "中国澳门特别行政区", "853");
        CountryModel country004 = new CountryModel("3", "中国台湾", "886");
        // Codes are not unique: this entry and the one with id 9 both use code 1, so code alone
        // cannot identify an entry.
        CountryModel country005 = new CountryModel("4", "美国", "1");
        CountryModel country006 = new CountryModel("6", "比利时", "32");
        CountryModel country007 = new CountryModel("7", "澳大利亚", "61");
        CountryModel country008 = new CountryModel("8", "法国", "33");
        CountryModel country009 = new CountryModel("9", "加拿大", "1");
        CountryModel country010 = new CountryModel("10", "日本", "81");
        CountryModel country011 = new CountryModel("11", "新加坡", "65");
        CountryModel country012 = new CountryModel("12", "韩国", "82");
        CountryModel country013 = new CountryModel("13", "马来西亚", "60");
        CountryModel country014 = new CountryModel("14", "英国", "44");
        CountryModel country015 = new CountryModel("15", "意大利", "39");
        CountryModel country016 = new CountryModel("16", "德国", "49");
        // The id sequence skips 17 here, and list order does not follow id order (ids 1, 5, 2, 3,
        // 4 lead), so ids cannot serve as list indexes.
        CountryModel country017 = new CountryModel("18", "俄罗斯", "7");
        CountryModel country018 = new CountryModel("19", "新西兰", "64");
        this.countries.add(country001);
        this.countries.add(country002);
        this.countries.add(country003);
        this.countries.add(country004);
        this.countries.add(country005);
        this.countries.add(country006);
        this.countries.add(country007);
        this.countries.add(country008);
        this.countries.add(country009);
        this.countries.add(country010);
        this.countries.add(country011);
        this.countries.add(country012);
        this.countries.add(country013);
        this.countries.add(country014);
        this.countries.add(country015);
        this.countries.add(country016);
        this.countries.add(country017);
        this.countries.add(country018);
    }

    public List<CountryModel> getCountries() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3608, new Class[0],
                List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<CountryModel> list = this.countries;
        // Example: before any setCountries the list is empty, so the first call fills in eighteen
        // entries and returns them. A later setCountries with three entries makes it return those
        // three.
        if (list == null || list.isEmpty()) {
            initDefaultCountries();
        }
        return this.countries;
    }

    public List<CountryModel> getCountryList() {
        // Gives the same result as getCountries, including the default fill.
        return getCountries();
    }
}
