/*
 * MD5 digest of a string, as 32 lowercase hex characters.
 */
package com.alrebex.sc.util

import java.security.MessageDigest

object EncryptUtils {

    /** Lowercase hex MD5 of [text]'s UTF-8 bytes. */
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
}
