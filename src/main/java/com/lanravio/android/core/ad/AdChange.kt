/*
 * Keeps the locally cached splash ad in step with the server. It fetches the current ad config. If
 * the server returns none, it deletes the cached file. Otherwise it downloads again when no file
 * is stored or the stored file's MD5 differs, then saves the new path, MD5, route and event. Any
 * thrown error makes the work fail.
 */
package com.lanravio.android.core.ad

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lanravio.android.core.common.SplashAd
import com.lanravio.android.tools.net.DownFile
import com.lanravio.android.tools.net.download
import lib.shared.base.core.network.ApiClient
import lib.shared.base.core.storage.SplashAdStore
import lib.shared.base.tools.hash.fileMd5
import java.io.File

class AdChange(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        try {
            val adData = ApiClient.service.adOpen().data
            val adFile = SplashAdStore.load()
            val tmpFile = adFile?.let { File(it.path) }
            if (adData == null) {
                tmpFile?.apply {
                    if (isFile) {
                        delete()
                    }
                }
                return Result.success()
            } else if (tmpFile == null || adData.file.md5 != tmpFile?.let { fileMd5(it) }) {
                //md5相同，表示已经下载过了，不再下载，否则重新下载
                tmpFile?.apply {
                    if (isFile) {
                        delete()
                    }
                }
                Log.e("adConfig", "downLoadFile")
                val file = DownFile(
                    adData.file.url,
                    "splash.mp4",
                    "${applicationContext.filesDir.absolutePath}/",
                    adData.file.md5
                ).download()
                // The record is saved only after download returns, so a failed download skips
                // saving and goes to the catch.
                SplashAdStore.save(
                    SplashAd(
                        file.absolutePath,
                        adData.file.md5,
                        adData.route,
                        adData.event
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Catching Throwable turns network, download and storage errors into a failed result,
            // which WorkManager does not retry.
            return Result.failure()
        }
        return Result.success()
    }
}
