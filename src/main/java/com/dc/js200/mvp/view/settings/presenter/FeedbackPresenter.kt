/*
 * Sends a feedback report as a multipart request. Each text field is wrapped as a text request
 * body, attached images become file parts, and the MAC of every stored battery is joined into one
 * field. submitReport builds the call on secondaryApi and passes it to the inherited subscribe
 * with an HttpObserver bound to the view, whose onSuccess reports the result flag and the email
 * back to the view.
 */
package com.dc.js200.mvp.view.settings.presenter

import android.net.Uri
import android.os.Build
import app.database.BatteryInfoDao
import app.helper.AppHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.UriUtils
import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.base.HttpObserver
import com.dc.js200.mvp.model.HttpResponse
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import contract.FeedBackView

class FeedbackPresenter(iFeedBack: FeedBackView) : BasePresenter<FeedBackView>(iFeedBack) {

    /**
     * Turns each image path into a "photos" form part named after the file; a content URI is first
     * resolved to a File, and any other string is used directly as a file path.
     */
    private fun buildImageParts(urls: List<String>?): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        for (i in urls!!.indices) {
            val url = urls!![i]
            val mediaFile: File = if (AppHelper.isContentUri(url)) {
                UriUtils.uri2File(Uri.parse(url))!!
            } else {
                File(url)
            }
            val fileBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mediaFile)
            parts.add(MultipartBody.Part.createFormData("photos", mediaFile.name, fileBody))
        }
        return parts
    }

    fun submitReport(
        reportType: String,
        content: String,
        email: String,
        imageUrl: List<String>
    ) {
        // Puts a comma after each MAC, so two batteries A and B give "A,B,"; an empty list leaves
        // the field as an empty string.
        val sb = StringBuilder()
        val list = BatteryInfoDao.getBatteryList()
        if (list.isNotEmpty()) {
            for (bat in list) {
                sb.append(bat.mac()).append(",")
            }
        }

        val call = secondaryApi.feedback(
            createRequestBody("uploadReport"),
            createRequestBody(reportType),
            createRequestBody(AppUtils.getAppVersionName()),
            createRequestBody("1"),
            createRequestBody("" + Build.VERSION.RELEASE),
            createRequestBody(content),
            createRequestBody(email),
            createRequestBody("YOUR_APP_KEY"),
            createRequestBody(AppHelper.getLastMac()),
            createRequestBody(sb.toString()),
            buildImageParts(imageUrl)
        )

        subscribe(call, object : HttpObserver<Any>(view) {
            override fun onSuccess(httpResponse: HttpResponse<Any>) {
                view.onFeedbackResult(httpResponse.isSuccess, email)
            }
        })
    }

    private fun createRequestBody(s: String): RequestBody {
        return AppHelper.createTextBody(s)
    }
}
