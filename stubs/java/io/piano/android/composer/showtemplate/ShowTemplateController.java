// Stand-in for Piano's io.piano.android.composer.showtemplate.ShowTemplateController (not served): shows no web template.
package io.piano.android.composer.showtemplate;

import android.app.Activity;

import io.piano.android.composer.model.ShowTemplate;

public class ShowTemplateController {

    private ShowTemplateController() {
    }

    public static ShowTemplateController show(Activity activity, ShowTemplate showTemplate, ComposerJs composerJs) {
        return new ShowTemplateController();
    }

    /**
     * Does nothing here, as no template was shown.
     */
    public void reloadWithToken(String userToken) {
    }
}
