// Stand-in for Piano's io.piano.android.api.PianoClient (not served): calls nothing.
package io.piano.android.api;

import android.content.Context;

public class PianoClient {

    public PianoClient(Context context, String aid, String url) {
    }

    public void setAccessToken(String accessToken) {
    }
}
