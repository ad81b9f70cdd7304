/*
 * Builds a disk media cache when the system creates this provider and hands it to AppHolder.
 * onCreate takes the application context and calls initMediaCache. initMediaCache layers a
 * size-capped cache over a local-or-HTTP source and passes the resulting factory to
 * AppHolder.instance.init. The data methods serve nothing and return null or 0.
 */
package cc.shinichi.library

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import app.globals.AppHolder
import java.io.File

@UnstableApi
class InitProvider : ContentProvider() {
    /**
     * Set only when the context's application context is an Application; otherwise it stays unset
     * and reading it throws.
     */
    lateinit var application: Application
    fun initMediaCache(application: Application) {
        val cacheDir = File(application.cacheDir, "media_cache")
        val databaseProvider = StandaloneDatabaseProvider(application)
        // The evictor caps the folder at 500 × 1024 × 1024 = 524,288,000 bytes and drops the least
        // recently used data past that.
        val cache = SimpleCache(cacheDir, LeastRecentlyUsedCacheEvictor(500L * 1024 * 1024), databaseProvider)
        val upstreamDataSourceFactory = DefaultHttpDataSource.Factory()
        // Cache misses reach this factory, which reads local URIs itself and sends network ones to
        // the HTTP factory.
        val fallbackFactory = DefaultDataSource.Factory(application, upstreamDataSourceFactory)
        val cacheDataSourceFactory = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(fallbackFactory)
        AppHolder.instance.init(application, cacheDataSourceFactory)
    }

    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let {
            application = it
            initMediaCache(application)
        }

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
