/*
 * Spiral click listener that keeps the TimeFragment passed at construction in a public final
 * field.
 */
package app.time;

import com.mibenia.itime.ui.time.TimeFragment;

import app.provider.SpiralProvider;

public final class TimeFragmentCallback implements SpiralProvider.OnSpiralClickListener {

    public final TimeFragment timeFragment;

    public TimeFragmentCallback(TimeFragment timeFragment) {
        this.timeFragment = timeFragment;
    }


}
