package callback3;

/**
 * Told how a Zenrinex round goes: the countdown time, each right or wrong tap and the finish.
 */
public interface ZenrinexGameListener {

    void onStart();

    void onTimeChanged(long elapsedMillis);

    void onWrongTap(int tappedNumber, int expectedNumber);

    void onFinished(int tapCount, int correctTapCount);

    void onCorrectTap(int nextNumber, int maxNumber);
}
