/*
 * Returns the position data for an index. For an index outside the list it builds a new box by
 * shifting the first or last entry sideways in steps of that entry's width, keeping its top and
 * bottom.
 */
package indicator;

import java.util.List;

import model.PositionData;

/**
 * 防御索引越界问题
 */
public abstract class PositionDataUtils {

    /**
     * 获取给定位置的data，如果该位置超出了当前lis大小，根据最后(或第一)个data，依次向两端推算出当前索引位置的data
     */
    public static PositionData getPositionData(List list, int index) {
        int size = list.size();
        if (index >= 0 && index <= size - 1) {
            return (PositionData) list.get(index);
        }
        PositionData positionData = new PositionData();
        PositionData data;
        if (index < 0) {
            data = (PositionData) list.get(0);
        } else {
            // index becomes the number of steps past the last entry: with size 3 and index 5 it is
            // 3, so all left and right values move by 3 widths. A negative index shifts the first
            // entry left by that many widths. Both branches read from the list, so it must hold at
            // least one entry.
            index = index - size + 1;
            data = (PositionData) list.get(size - 1);
        }
        int width = data.width();
        positionData.left = data.left + width * index;
        positionData.top = data.top;
        positionData.right = data.right + width * index;
        positionData.bottom = data.bottom;
        positionData.contentLeft = data.contentLeft + width * index;
        positionData.contentTop = data.contentTop;
        positionData.contentRight = data.contentRight + width * index;
        positionData.contentBottom = data.contentBottom;
        return positionData;
    }

}
