// Stand-in for the QingTing SDK's QTUserCenter (fm.qingting.qtsdk.api; not served): the signed-in
// QingTing user. This app offers no QingTing sign-in, so no one is ever signed in: both are null.
package fm.qingting.qtsdk.api;

public final class QTUserCenter {
    private QTUserCenter() {
    }

    /** The signed-in user's id; null: no one is signed in. */
    public static String getQTUserId() {
        return null;
    }

    /** The signed-in user's access token; null: no one is signed in. */
    public static String getToken() {
        return null;
    }
}
