/*
 * Holds app-wide settings on the single instance kept by MyApplication; the constructor is
 * private.
 */
package jp.gr.java_conf.siranet.idphoto;

public final class Storage {
    public boolean mShowPhisingWarning = true;
    public static int ADCOMPANY_NONE = -1;
    /**
     * Has no initializer, so it is 0, the value AdCompany starts with.
     */
    public static int ADCOMPANY_ADMOB;
    public static int ADCOMPANY_UNITYADS = 2;
    public int AdCompany = ADCOMPANY_ADMOB;
    private Storage() {

    }
    public static Storage getInstance() {
        return MyApplication.getInstance().getStorage();
    }
}
