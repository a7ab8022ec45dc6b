package com.ralrivio.android.base.extensions.java

import android.webkit.MimeTypeMap

/**
 * Scans from the last character down to index 1 for a dot and returns the text after it. For
 * example, "a.tar.gz" gives "gz", while ".bashrc" or a name with no dot gives an empty string.
 */
fun String.extension(): String {
    for (id in toCharArray().size - 1 downTo 1) {
        if((toCharArray())[id] == '.') {
            return substring(id + 1, length)
        }
    }
    return ""
}

fun String.mimeType(): String? {
    val ext = this.extension()
    // An unknown extension yields an empty string rather than null.
    return if(MimeTypeMap.getSingleton().hasExtension(ext)) {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    } else {
        ""
    }
}
