/*
 * Room database base type whose single exposed access point is the commission DAO.
 */
package com.alrovik.partner1.storageutils;

import androidx.room.RoomDatabase;

import com.alrovik.partner1.dao.CommissionDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract CommissionDao commissionDao();

}
