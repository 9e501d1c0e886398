package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Params of command 806: the tool in use (0 none, 1 pen, 2 laser, 3 spotlight) with its optional
 * setting.
 */
public class MarkTypeBean {
    private int type;
    private SettingBean setting;

    public MarkTypeBean(int type) {
        this.type = type;
    }

    public MarkTypeBean(int type, SettingBean setting) {
        this.type = type;
        this.setting = setting;
    }

    /**
     * Pen colour (hex, no '#') and thickness, or the spotlight shape type.
     */
    public static class SettingBean {
        private String color;
        private int thickness;
        private int type;

        public void setColor(String color) {
            this.color = color;
        }

        public void setThickness(int thickness) {
            this.thickness = thickness;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
