/*
 * Takes a cropped bitmap, shows it in the profile screen's avatar view, writes it to the app cache
 * as a JPEG and uploads that file as a multipart form part. The request runs asynchronously
 * through the Retrofit client, and its result goes to an AvatarMessageHandler built on the same
 * activity. Any exception while writing the file or building the request is printed and the upload
 * is skipped, but the avatar view already shows the new image.
 */
package com.draverel.poisco

import android.graphics.Bitmap
import app.api.MessageResultCallback
import app.listeners.CropCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import app.listeners.AvatarMessageHandler
import network.PremierScoreClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.api2.UserApi

class AvatarUploadCallback(private val updateActivity: UpdateInfoActivity) : CropCallback {
  override fun onCropped(bitmap: Bitmap) {
    updateActivity.binding.imgAvatar.setImageBitmap(bitmap)
    val messageHandler = AvatarMessageHandler(updateActivity)
    val calendar = Calendar.getInstance()
    // The current time in milliseconds goes into the name, so a clock value of 123 gives
    // avatar123.jpg.
    val file = File(updateActivity.cacheDir, "avatar${calendar.timeInMillis}.jpg")
    try {
      file.createNewFile()
      val bos = ByteArrayOutputStream()
      // Quality 100 is the highest JPEG quality, and the whole encoded image is held in memory
      // before it is written.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
      val bitmapData: ByteArray = bos.toByteArray()
      val fos = FileOutputStream(file)
      fos.write(bitmapData)
      fos.flush()
      // The stream must be flushed and closed first because the request body reads the file itself
      // when the request is sent.
      fos.close()
      // An unparsable media type leaves the upload without a content type
      val mediaType = try {
        "image/*".toMediaTypeOrNull()
      } catch (ignored: IllegalArgumentException) {
        null
      }
      val avatarUpdate = file.asRequestBody(mediaType)
      // "file" is the form field name the server receives, and the cache file's name is sent as
      // the filename.
      val avatar = MultipartBody.Part.createFormData("file", file.name, avatarUpdate)
      val retrofit = PremierScoreClient.getClient()
      val userApi = retrofit.create(UserApi::class.java)
      val call = userApi.uploadUserFile(avatar)
      // enqueue returns at once; the handler is called later with the server's reply or the
      // failure.
      call.enqueue(MessageResultCallback(messageHandler))
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
