package flash;

/**
 * Progress of a new-protocol firmware upgrade (service fee0), in the order FirmwareUpgrader reports
 * it: erase, program, verify, then completion. onError carries FirmwareUpgrader's reason text.
 */
public interface DownloadCallback {

    void onEraseStart();

    void onEraseComplete();

    void onProgramStart();

    void onProgramProgress(int current, int total);

    void onProgramComplete();

    void onVerifyStart();

    void onVerifyProgress(int current, int total);

    void onVerifyComplete();

    void onUpgradeComplete();

    void onError(String msg);

    void onCancel();
}
