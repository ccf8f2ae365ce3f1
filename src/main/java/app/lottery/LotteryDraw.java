/*
 * Draws one random prize. A roll from 0 to 999 gives levels 1 to 4 on the listed winning numbers;
 * any other roll gives level 5 with one of the PRIZE_MESSAGES.
 */
package app.lottery;

import java.util.Random;

public abstract class LotteryDraw {
    private static String[] PRIZE_MESSAGES = new String[]{
            "再接再厉","谢谢参与","没有中奖","继续加油吧"
    };

    public static LotteryPrize drawPrize()
    {
        Random random = new Random();
        // Of the 1000 equally likely rolls, 1 gives level 1, 2 give level 2, 5 give level 3 and 10
        // give level 4, so the other 982 fall through to level 5.
        int luck = random.nextInt(1000);

        if (luck  == 888)
        {
            // 一等奖 5元
            return  new LotteryPrize(1,"5元","");
        }else if (luck == 666 || luck== 999)
        {
            // 二等奖 2元
            return  new LotteryPrize(2,"2元","");
        }else if(luck == 8 || luck == 88 || luck == 68 || luck == 168 || luck == 188)
        {
            // 三等奖 1元
            return  new LotteryPrize(3,"1元","");
        }else if(luck == 6 || luck == 18 || luck == 116 || luck == 118
                || luck == 288 || luck == 388 || luck == 588 || luck == 688
                || luck == 788 || luck == 988)
        {
            // 四等奖 0.5元
            return  new LotteryPrize(4,"0.5元","");
        }

        // 谢谢参与
        luck = random.nextInt(4);
        // nextInt(4) yields 0 to 3, one index for each of the four PRIZE_MESSAGES entries.
        return new LotteryPrize(5,PRIZE_MESSAGES[luck],"");
    }
}
