package com.star.zenrinex.bean;

/**
 * ZenrinexView starts the game on a tap in CountDown and ignores grid taps once Finished.
 */
public enum ZenrinexStatus
{
    Normal    , // 一般状态
    CountDown , // 等待计时开始
    Gaming    , // 游戏状态
    Finished  ; // 游戏已完成
}
