/*
 * Re-exports the WheelPicker styleable attribute set from the app's R class as public static
 * fields, so wheel code can refer to it through this class.
 */
package app.wheel.res;

import com.mibenia.itime.R;

/**
 * The fields are not final, so they can be reassigned; each holds R's value as of class
 * initialization.
 */
public abstract class StyleableRes {

    /**
     * The attribute array to pass to obtainStyledAttributes; each int field below is an index into
     * the resulting TypedArray, not a resource id.
     */
    public static int[] WheelPicker = R.styleable.WheelPicker;
    /**
     * One index constant per wheel_ attribute; read each one from the TypedArray with the getter
     * that matches the attribute's declared format.
     */
    public static int WheelPicker_wheel_atmospheric = R.styleable.WheelPicker_wheel_atmospheric;
    public static int WheelPicker_wheel_curtain = R.styleable.WheelPicker_wheel_curtain;
    public static int WheelPicker_wheel_curtain_color = R.styleable.WheelPicker_wheel_curtain_color;
    public static int WheelPicker_wheel_curved = R.styleable.WheelPicker_wheel_curved;
    public static int WheelPicker_wheel_cyclic = R.styleable.WheelPicker_wheel_cyclic;
    public static int WheelPicker_wheel_data = R.styleable.WheelPicker_wheel_data;
    public static int WheelPicker_wheel_indicator = R.styleable.WheelPicker_wheel_indicator;
    public static int WheelPicker_wheel_indicator_color = R.styleable.WheelPicker_wheel_indicator_color;
    public static int WheelPicker_wheel_indicator_size = R.styleable.WheelPicker_wheel_indicator_size;
    public static int WheelPicker_wheel_item_align = R.styleable.WheelPicker_wheel_item_align;
    public static int WheelPicker_wheel_item_space = R.styleable.WheelPicker_wheel_item_space;
    public static int WheelPicker_wheel_item_text_color = R.styleable.WheelPicker_wheel_item_text_color;
    public static int WheelPicker_wheel_item_text_size = R.styleable.WheelPicker_wheel_item_text_size;
    public static int WheelPicker_wheel_maximum_width_text = R.styleable.WheelPicker_wheel_maximum_width_text;
    public static int WheelPicker_wheel_maximum_width_text_position = R.styleable.WheelPicker_wheel_maximum_width_text_position;
    public static int WheelPicker_wheel_same_width = R.styleable.WheelPicker_wheel_same_width;
    public static int WheelPicker_wheel_selected_item_position = R.styleable.WheelPicker_wheel_selected_item_position;
    public static int WheelPicker_wheel_selected_item_text_color = R.styleable.WheelPicker_wheel_selected_item_text_color;
    public static int WheelPicker_wheel_visible_item_count = R.styleable.WheelPicker_wheel_visible_item_count;

}
