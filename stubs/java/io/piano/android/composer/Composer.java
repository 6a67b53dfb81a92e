// Stand-in for Piano's io.piano.android.composer.Composer (not served): answers as for an unpaid reader, so
// execute() always posts the paywall template event (ShowTemplate) to the ShowTemplateListeners on the main thread.
package io.piano.android.composer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.piano.android.composer.exception.ComposerExceptionListener;
import io.piano.android.composer.model.ShowTemplate;

public class Composer {

    private final List<ShowTemplateListener> showTemplateListeners = new ArrayList<>();

    public Composer(Context context, String aid, boolean sandbox) {
    }

    /**
     * These builder settings are ignored here, whereas Piano's Composer sends them with its
     * experience request.
     */
    public Composer userToken(String userToken) {
        return this;
    }

    public Composer customParams(CustomParams customParams) {
        return this;
    }

    public Composer url(String url) {
        return this;
    }

    public Composer tag(String tag) {
        return this;
    }

    public Composer tags(Collection<String> tags) {
        return this;
    }

    public Composer addListener(ShowTemplateListener listener) {
        showTemplateListeners.add(listener);
        return this;
    }

    /**
     * Login, meter, non-site and exception listeners are dropped here and never called, unlike in
     * Piano's Composer.
     */
    public Composer addListener(ShowLoginListener listener) {
        return this;
    }

    public Composer addListener(MeterActiveListener listener) {
        return this;
    }

    public Composer addListener(MeterExpiredListener listener) {
        return this;
    }

    public Composer addListener(NonSiteListener listener) {
        return this;
    }

    public Composer addExceptionListener(ComposerExceptionListener listener) {
        return this;
    }

    public void execute() {
        final List<ShowTemplateListener> listeners = new ArrayList<>(showTemplateListeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ShowTemplateListener listener : listeners) {
                    listener.onExecuted(new ShowTemplate());
                }
            }
        });
    }
}
