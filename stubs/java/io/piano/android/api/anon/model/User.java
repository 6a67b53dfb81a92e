// Stand-in for Piano's io.piano.android.api.anon.model.User (not served): the user fields read by the app.
package io.piano.android.api.anon.model;

public class User {

    private String uid;
    private String firstName;
    private String lastName;
    private String email;

    public String getUid() {
        return uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
