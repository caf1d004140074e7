/*
 * Room data-access contract for two commission tables, one by country and one by card brand. Each
 * table can be read in full, bulk-inserted with replacement, or emptied.
 */
package com.alrovik.partner1.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alrovik.partner1.models.CardBrandCommission;
import com.alrovik.partner1.models.CountryCommission;

import java.util.List;

@Dao
public interface CommissionDao {
    @Query("SELECT * FROM CountryCommission")
    List<CountryCommission> listCountry();

    @Query("SELECT * FROM CardBrandCommission")
    List<CardBrandCommission> listBrand();

    /**
     * A row that clashes on a unique or primary key replaces the stored row instead of failing the
     * batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCountryCommissions(List<CountryCommission> countryCommissions);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCardBrands(List<CardBrandCommission> cardBrandCommissions);

    @Query("DELETE FROM CountryCommission")
    void nukeCountryCommission();

    @Query("DELETE FROM CardBrandCommission")
    void nukeCardBrandCommission();
}
