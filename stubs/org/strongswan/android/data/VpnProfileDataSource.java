// Stand-in for strongSwan's Android client: stores VPN profiles in an SQLite database of the app.
package org.strongswan.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VpnProfileDataSource {
    private static final String TABLE = "vpnprofile";
    private static final String[] COLUMNS = {"_id", "_uuid", "name", "gateway", "vpn_type", "username", "password"};

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public VpnProfileDataSource(Context context) {
        helper = new SQLiteOpenHelper(context, "strongswan.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only seven columns; strongSwan's own table also stores certificates, port, MTU
                // and further settings.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _uuid TEXT,"
                        + " name TEXT, gateway TEXT, vpn_type TEXT, username TEXT, password TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public VpnProfileDataSource open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public List<VpnProfile> getAllVpnProfiles() {
        List<VpnProfile> profiles = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE, COLUMNS, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                VpnProfile profile = new VpnProfile();
                profile.setId(cursor.getLong(0));
                profile.setUuid(UUID.fromString(cursor.getString(1)));
                profile.setName(cursor.getString(2));
                profile.setGateway(cursor.getString(3));
                profile.setVpnType(VpnType.valueOf(cursor.getString(4)));
                profile.setUsername(cursor.getString(5));
                profile.setPassword(cursor.getString(6));
                profiles.add(profile);
            }
        }
        return profiles;
    }

    public VpnProfile insertProfile(VpnProfile profile) {
        profile.setId(database.insertOrThrow(TABLE, null, values(profile)));
        return profile;
    }

    public boolean updateVpnProfile(VpnProfile profile) {
        return database.update(TABLE, values(profile), "_id = ?", new String[]{String.valueOf(profile.getId())}) > 0;
    }

    private static ContentValues values(VpnProfile profile) {
        ContentValues values = new ContentValues();
        values.put("_uuid", profile.getUuid().toString());
        values.put("name", profile.getName());
        values.put("gateway", profile.getGateway());
        values.put("vpn_type", profile.getVpnType().name());
        values.put("username", profile.getUsername());
        values.put("password", profile.getPassword());
        return values;
    }
}
