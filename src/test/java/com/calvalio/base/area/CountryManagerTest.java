/*
 * Checks that CountryManager serves a built-in list of 18 countries, led by code 86, until a
 * non-empty list replaces it.
 */
package com.calvalio.base.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class CountryManagerTest {

    @Test
    public void theBuiltInListServesUntilAListIsSetAndAnEmptyOneChangesNothing() {
        CountryManager manager = new CountryManager();
        assertEquals(18, manager.getCountryList().size());
        assertEquals("86", manager.getCountryList().get(0).code);

        // An empty list is ignored, so getCountries still returns the 18 built-in entries.
        manager.setCountries(new ArrayList<CountryModel>());
        assertEquals(18, manager.getCountries().size());
        CountryModel only = new CountryModel("9", "Somewhere", "99");
        manager.setCountries(Collections.singletonList(only));
        assertEquals(1, manager.getCountryList().size());
        // The given model itself is served, not a copy.
        assertSame(only, manager.getCountryList().get(0));
    }
}
