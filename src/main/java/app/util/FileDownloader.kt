/*
 * Downloads a URL with an HTTP GET into a file under a given directory and returns that file, or
 * null if anything fails. The target path is checked against the directory before any connection
 * is opened. Request headers come from the app configuration, the body is copied in 1024-byte
 * chunks, and every exception is printed rather than thrown.
 */
package app.util

import app.globals.AppConfig
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder

object FileDownloader {
    /**
     * The one-argument URLDecoder.decode uses the platform default charset, not an explicit one.
     */
    fun urlDecode(text: String): String = URLDecoder.decode(text)

    fun downloadFile(fileUrl: String?, fileFullName: String, downloadDir: String): File? {
        try {
            val file = File(downloadDir+File.separatorChar+fileFullName)
            // This rejects names that leave the directory, such as "../x", before the network is
            // touched.
            if (!isInsideDir(File(downloadDir+File.separatorChar), file))
                throw IOException("File name leaves the download directory: $fileFullName")
            val url = URL(fileUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.setRequestProperty("Charset", "UTF-8")
            AppConfig.getInstance().headers?.forEach { (name, value) ->  // 添加 http 请求 header
                conn.setRequestProperty(name, value)
            }
            conn.connect()
            val inputStream = BufferedInputStream(conn.inputStream)
            // The parent directories are created because fileFullName may contain subdirectories.
            file.parentFile?.apply { if (!this.exists()) this.mkdirs() }
            val outputStream: OutputStream = FileOutputStream(file)
            val data = ByteArray(1024)
            while (true) {
                // read returns -1 only at end of stream, and a chunk may be shorter than 1024
                // bytes.
                val count = inputStream.read(data)  // count: count of bytes read into buffer
                if (count == -1)
                    break
                outputStream.write(data, 0, count) // Write to the output stream, in the actual transfer process, may be downloaded, written in paragraphs
            }
            inputStream.close()
            outputStream.close()
            return file
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {  // conn open failure
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure ends here, so callers must treat null as a failed download.
        return null
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // The trailing separator stops sibling matches: with dirPath "/sdcard/dl", "/sdcard/dl2/a"
        // fails and "/sdcard/dl/sub/a" passes.
        val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
        return filePath.startsWith(prefix)
    }
}
