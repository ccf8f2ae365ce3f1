/*
 * Extends IDataSet with a single circle-count accessor; IBarLineDataSet and IStrokeDataSet build
 * on it.
 */
package chart.dataset;

public interface IBaseDataSet extends IDataSet{
    int getCircleCount();
}
