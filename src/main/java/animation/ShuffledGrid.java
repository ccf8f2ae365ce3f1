/*
 * Builds an nRow by nColumn grid of Counter objects holding 1 through nRow*nColumn in random
 * order, by shuffling a flat array and then cutting it into rows.
 */
package animation;

import zenrinex.Counter;

import java.util.Random;

abstract public class ShuffledGrid {
    public static Counter[][] createShuffledGrid(int nRow, int nColumn) {
        //生成一个要求大小的grid，遍历进行随机打乱
        int nSize = nRow * nColumn;
        Counter[] ret = new Counter[nSize];
        for (int i = 0; i < nSize; i++) {
            Counter counter = new Counter();
            counter.setCount(i + 1);
            ret[i] = counter;
        }
        Random r = new Random();
        for (int i = nRow * nColumn - 1; i > 0; i--) {
            int j = r.nextInt(i);
            Counter counter = ret[j];
            ret[j] = ret[i];
            ret[i] = counter;
        }

        //将一维数组——幻化为二维数组
        Counter[][] array = new Counter[nRow][nColumn];
        for (int i = 0; i < nRow; i++) {
            // Row i takes flat entries i*nColumn through i*nColumn+nColumn-1; with 2 rows of 3,
            // row 1 gets entries 3, 4 and 5.
            System.arraycopy(ret, i * nColumn, array[i], 0, nColumn);
        }
        return array;
    }
}
