package com.alrebex.ucenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AuthProvider extends ContentProvider {
    private final String TAG = "AuthProvider";
    private UriMatcher uriMatcher = null;
    private static final int FILE_MATCH_CODE = 1;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }


    /**
     * Built lazily on first use, so the package-manager lookup for the authority runs at most once
     * per provider instance. URIs of the form authority/file/<one segment> map to FILE_MATCH_CODE
     * and all others to NO_MATCH.
     */
    private UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(getAuthorities(), "file/*", FILE_MATCH_CODE);
        }
        return uriMatcher;
    }

    /**
     * Reads the authority from this application's manifest meta-data; if the package lookup throws
     * NameNotFoundException, the error is logged and an empty string is returned.
     */
    private String getAuthorities() {
        try {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String authotirities = metaData.getString("authorities_id");
            return authotirities;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorLogWithThrowable(TAG, "getAuthorities ", e);
        }
        return "";
    }

    /**
     * The returned Bundle is never null: an unknown method name or an IOException leaves the fresh
     * empty Bundle in place.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        try {
            if ("getLoginState".equals(method)) {
                bundle = getLoginState();
            }
        } catch (IOException e) {
            Logger.errorLogWithThrowable(TAG, "call", e);
        }
        return bundle;
    }

    private Bundle getLoginState() throws IOException {
        Bundle bundle = new Bundle();
        try {
            // A missing preference file or key reads as false, so callers see "isLogin" false
            // until "sp_login_state" is written true. Any exception is logged and yields a Bundle
            // without the key.
            SharedPreferences sp = getContext().getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
            boolean isLogin = sp.getBoolean("sp_login_state", false);
            Logger.errorLog(TAG, "getLoginState---->" + isLogin);
            bundle.putBoolean("isLogin", isLogin);
        } catch (Exception e) {
            Logger.errorLogWithThrowable(TAG, "getLoginState", e);
        }
        return bundle;
    }
}
