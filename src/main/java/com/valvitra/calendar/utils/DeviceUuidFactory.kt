/*
 * Resolves one UUID for the device and keeps it in a companion field shared by every instance, so
 * only the first construction does the work and later ones just read it through deviceUuid. A
 * value is read back from a private preferences file; if absent it is derived from the advertising
 * ID, then ANDROID_ID, then the telephony subscriber ID, with a random UUID last, and the result
 * is written back so later runs get the same value.
 */
package com.valvitra.calendar.utils

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.nio.charset.Charset
import java.util.UUID

class DeviceUuidFactory(
    context: Context
) {
    companion object {
        const val PREFS_FILE = "device_id.xml"
        const val PREFS_DEVICE_ID = "device_id"

        // Singleton
        @Volatile
        var uuid: UUID? = null
    }

    val deviceUuid: UUID? get() = uuid

    init {
        if (uuid == null) {
            synchronized(DeviceUuidFactory::class.java) {
                if (uuid == null) {
                    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILE, 0)
                    val id: String? = prefs.getString(PREFS_DEVICE_ID, null)
                    if (id != null) {
                        // A malformed stored string makes UUID.fromString throw, and as this sits
                        // outside the try, the exception leaves the constructor.
                        uuid = UUID.fromString(id)
                    } else {
                        try {
                            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                            val advertisingId: String? = adInfo.id
                            val advertisingUuid: UUID? = advertisingId?.let {
                                // nameUUIDFromBytes hashes the text, so the same advertising ID
                                // always yields the same UUID.
                                UUID.nameUUIDFromBytes(it.toByteArray(Charset.forName("utf8")))
                            }

                            if (advertisingUuid != null) {
                                uuid = advertisingUuid
                            } else {
                                val androidId: String? = Settings.Secure.getString(
                                    context.contentResolver,
                                    Settings.Secure.ANDROID_ID
                                )
                                if (androidId != null) {
                                    // Any ANDROID_ID other than this one fixed value is hashed;
                                    // that value falls through to the subscriber ID.
                                    uuid = if (androidId != "9774d56d682e549c") {
                                        UUID.nameUUIDFromBytes(androidId.toByteArray(Charset.forName("utf8")))
                                    } else {
                                        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                        val deviceId = tm.subscriberId
                                        if (deviceId != null) {
                                            UUID.nameUUIDFromBytes(deviceId.toByteArray(Charset.forName("utf8")))?: UUID.randomUUID()
                                        } else {
                                            UUID.randomUUID()
                                        }
                                    }
                                } else {
                                    uuid = UUID.randomUUID()
                                }
                            }
                        } catch (ex: Exception) {
                            // Any exception in the lookup chain ends in a random UUID, which is
                            // then stored like any other.
                            ex.printStackTrace()

                            uuid = UUID.randomUUID()
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                            .putString(
                                PREFS_DEVICE_ID,
                                uuid.toString()
                            )
                            .apply()
                    }

                }
            }
        }
    }
}
