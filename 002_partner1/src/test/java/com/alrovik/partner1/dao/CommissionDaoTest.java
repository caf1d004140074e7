/*
 * Each test gets a fresh in-memory Room database, built before the test and closed after it, and
 * exercises CommissionDao's insert, list and clear calls for country and card-brand commission
 * rows.
 */
package com.alrovik.partner1.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;


import com.alrovik.partner1.models.CardBrandCommission;
import com.alrovik.partner1.models.CountryCommission;
import com.alrovik.partner1.storageutils.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The commission cache through Room's checked-in generated code. */
@RunWith(RobolectricTestRunner.class)
public class CommissionDaoTest {
    private AppDatabase db;
    private CommissionDao dao;

    @Before
    public void open() {
        // allowMainThreadQueries lets the DAO run on the test thread, where Room would otherwise
        // refuse the queries; an in-memory database loses its rows on close, so tests share
        // nothing.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.commissionDao();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a country row with the given id, iso and percentage; other is always true, so a
     * boolean's round trip is checked as well.
     */
    private static CountryCommission country(int id, String iso, int stripePercentage) {
        CountryCommission c = new CountryCommission();
        c.id = id;
        c.iso = iso;
        c.stripe_percentage = stripePercentage;
        c.other = true;
        return c;
    }

    @Test
    public void countryRowsAreInsertedReplacedAndCleared() {
        dao.insertCountryCommissions(Arrays.asList(country(1, "GB", 2), country(2, "IE", 3)));
        // Inserting id 1 again with percentage 4 keeps the count at 2 and makes GB read 4, so an
        // insert on an existing key replaces the row rather than failing or duplicating it.
        dao.insertCountryCommissions(Arrays.asList(country(1, "GB", 4)));
        List<CountryCommission> rows = dao.listCountry();
        assertEquals(2, rows.size());
        // The order of listCountry is not relied on; the GB row is picked by its id.
        CountryCommission gb = rows.get(0).id == 1 ? rows.get(0) : rows.get(1);
        assertEquals("GB", gb.iso);
        assertEquals(4, gb.stripe_percentage);
        assertTrue(gb.other);
        dao.nukeCountryCommission();
        assertTrue(dao.listCountry().isEmpty());
    }

    @Test
    public void cardBrandRowsRoundTripAndAreClearedApart() {
        CardBrandCommission visa = new CardBrandCommission();
        visa.id = 7;
        visa.brand_name = "visa";
        visa.stripe_fixed = 20;
        dao.insertCardBrands(Arrays.asList(visa));
        // A country row is added as well, and it must survive nukeCardBrandCommission, so clearing
        // card brands leaves the country table alone.
        dao.insertCountryCommissions(Arrays.asList(country(1, "GB", 2)));
        List<CardBrandCommission> brands = dao.listBrand();
        assertEquals(1, brands.size());
        assertEquals("visa", brands.get(0).brand_name);
        assertEquals(20, brands.get(0).stripe_fixed);
        dao.nukeCardBrandCommission();
        assertTrue(dao.listBrand().isEmpty());
        assertEquals(1, dao.listCountry().size());
    }
}
