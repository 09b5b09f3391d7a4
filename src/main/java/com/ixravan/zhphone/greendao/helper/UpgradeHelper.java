package com.ixravan.zhphone.greendao.helper;

import android.content.Context;
import android.util.Log;

import com.ixravan.zhphone.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database. The tables only hold a copy of the server's phone book, which is
 * stored again on the next refresh, so an upgrade drops and recreates them.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "UpgradeHelper";

    public UpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
