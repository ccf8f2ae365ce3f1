/*
 * Lets a caller follow a job's lifecycle and receive its result file.
 */
package app.export;

public interface GrowthCallback {
    void onRefresh();
    void onResult(String file);
    void onCancel();
    void onStart();
    void onFinish();
}
