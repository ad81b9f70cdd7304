/*
 * Holds the process-wide Application and media cache data source factory, both set once through
 * init; getApplication throws until init has stored an application.
 */
package app.globals

import android.app.Application
import android.content.Context
import androidx.media3.datasource.cache.CacheDataSource

object AppHolder {
    @JvmField
    var application: Application? = null

    @JvmField
    var cacheDataSourceFactory: CacheDataSource.Factory? = null

    /**
     * Each field is set only while it is still null, so repeated calls keep the first values.
     */
    fun init(app: Application, cacheDataSourceFactory: CacheDataSource.Factory) {
        if (this.application == null) {
            this.application = app
        }
        if (this.cacheDataSourceFactory == null) {
            this.cacheDataSourceFactory = cacheDataSourceFactory
        }
    }

    fun getApplication(): Application =
        application ?: throw IllegalStateException("Application is not initialized")

    fun getAppContext(): Context = getApplication().applicationContext
}
