// Stand-in for androidx.emoji's font-request config (androidx.emoji:emoji is not served by any
// registry here): only the members this app calls. It keeps the request; no font is fetched.
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    private final Context context;
    private final FontRequest request;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }
}
