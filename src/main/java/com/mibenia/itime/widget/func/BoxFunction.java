/*
 * Holds one desktop function that a home widget can be bound to, as a Serializable record. It
 * carries display data (name, detail, color, icon), a sort position, an activation flag and a use
 * counter. The fields are public and are also exposed through getters and setters.
 * BoxFunctionSortProvider reads name and color directly, and HomeWidgetConfigure stores getId() as
 * a widget's source.
 */
package com.mibenia.itime.widget.func;

import java.io.Serializable;

/**
 * @Description  桌面功能的实体类
 */
public class BoxFunction implements Serializable {
    /**
     * Changing this value makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -753345174464351223L;
    /**
     * Boxed, so it can be null; HomeWidgetConfigure copies it into the stored widget's source id.
     */
    public Long  id;       // 编号
    public int type;    // 类型
    public String name;    // 名称
    public String detail;  // 描述
    /**
     * The sort list passes this to Color.parseColor when it binds a row, so it must be a format
     * that method accepts, such as "#RRGGBB". Anything else throws IllegalArgumentException there.
     */
    public String color;   //颜色
    public String icon;    //图标
    public int orderNum;  //序号（显示排序）
    public int active;   //是否激活
    public int useTimes;   // 使用次数

    /**
     * Assigns every field as given, with no checks and no defaults filled in.
     */
    public BoxFunction(Long id, int type, String name, String detail, String color, String icon, int orderNum, int active, int useTimes) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.detail = detail;
        this.color = color;
        this.icon = icon;
        this.orderNum = orderNum;
        this.active = active;
        this.useTimes = useTimes;
    }

    public int getActive() {
        return active;
    }

    public String getColor() {
        return color;
    }

    public String getDetail() {
        return detail;
    }

    public String getIcon() {
        return icon;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getType() {
        return type;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
