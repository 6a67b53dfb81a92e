// Stand-in for Piano's io.piano.android.oauth.client.PianoIdClient (not served): signIn() signs nobody in.
package io.piano.android.oauth.client;

import android.content.Context;

public class PianoIdClient {

    private PianoIdClient() {
    }

    public void signIn() {
    }

    public static class Builder {

        public Builder(Context context, String aid) {
        }

        /**
         * The request code and sandbox flag are ignored in this stub.
         */
        public Builder requestCode(int requestCode) {
            return this;
        }

        public Builder sandbox(boolean sandbox) {
            return this;
        }

        public PianoIdClient build() {
            return new PianoIdClient();
        }
    }
}
