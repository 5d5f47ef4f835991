package elsif.pt.qrecpoc;

// Interface for communicating with caller (activity).
interface RPResultListener {
    /**
     * Called once per granted entry, so a multi-permission request may trigger both methods.
     */
    public void onPermissionGranted();
    public void onPermissionDenied();
}
