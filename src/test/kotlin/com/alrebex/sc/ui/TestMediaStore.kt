/*
 * Gives Robolectric tests a media store: rows inserted through the content resolver are kept in
 * memory and served back to queries. install registers the provider under the media authority and
 * grants read access. addImage then writes a small JPEG to the cache and inserts its row, which
 * reaches insert. query keeps the rows whose media type matches its first argument, newest first,
 * and no row is ever deleted or updated.
 */
package com.alrebex.sc.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * The device's media store in tests (Robolectric has none): images inserted through the content
 * resolver are what the album's query finds, images only, newest first.
 */
class TestMediaStore : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copies the caller's values and adds the next id, so the first insert gets _ID 1 and
        // returns a URI ending in /1. Ids never repeat because no row is removed.
        rows.add(ContentValues(values).apply { put(MediaStore.MediaColumns._ID, rows.size + 1L) })
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        val cursor = MatrixCursor(columns)
        // The selection text is ignored. A row matches when its media type, read as a string,
        // equals the first argument, so images need String.valueOf(MEDIA_TYPE_IMAGE). With no
        // arguments, no row from addImage matches. A missing DATE_ADDED sorts as 0, that is last.
        rows.filter { it.getAsString(MediaStore.Files.FileColumns.MEDIA_TYPE) == args?.getOrNull(0) }
            .sortedByDescending { it.getAsLong(MediaStore.MediaColumns.DATE_ADDED) ?: 0L }
            .forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers the media store and lets the app read it. */
        fun install() {
            Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        /** A small JPEG written to the cache and inserted into the media store; its path. */
        fun addImage(name: String, dateAdded: Long): String {
            val app = RuntimeEnvironment.getApplication()
            val file = File(app.cacheDir, name)
            // A real 8x8 JPEG, so DATA names a decodable file. Reusing a name overwrites the file
            // but adds a second row.
            FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.absolutePath)
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.SIZE, 4096L)
                put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
                put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            })
            return file.absolutePath
        }
    }
}
