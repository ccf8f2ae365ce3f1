/*
 * Blends two packed ARGB colors channel by channel, moving each channel from its start value
 * toward its end value by fraction; a fraction of 0 gives startColor's channels and 1 gives
 * endColor's.
 */
package app.graphics;

public abstract class ColorUtils2 {

    public static int interpolateColor(float fraction ,int startColor ,int endColor){
        // 分别将起始颜色和结束颜色分割成ARGB分量
        int startAlpha = (startColor >> 24) & 0xFF;
        int startRed = (startColor >> 16) & 0xFF;
        int startGreen = (startColor >> 8) & 0xFF;
        int startBlue = startColor & 0xFF;

        int endAlpha = (endColor >> 24) & 0xFF;
        int endRed = (endColor >> 16) & 0xFF;
        int endGreen = (endColor >> 8) & 0xFF;
        int endBlue = endColor & 0xFF;

        // 计算过渡色
        int interpolatedAlpha = startAlpha + (int)((endAlpha - startAlpha) * fraction);
        // Each channel adds the scaled difference, truncated toward zero. From 0xFF000000 to
        // 0xFFFFFFFF at 0.5, red is 0 + (int)(255 * 0.5) = 127, giving 0xFF7F7F7F. Going the other
        // way, red is 255 + (int)(-127.5) = 128.
        int interpolatedRed = startRed + (int)((endRed - startRed) * fraction);
        int interpolatedGreen = startGreen + (int)((endGreen - startGreen) * fraction);
        int interpolatedBlue = startBlue + (int)((endBlue - startBlue) * fraction);

        // 组合成过渡色
        return (interpolatedAlpha << 24) | (interpolatedRed << 16) | (interpolatedGreen << 8) | interpolatedBlue;
    }
}
