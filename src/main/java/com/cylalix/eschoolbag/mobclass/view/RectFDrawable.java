/*
 * A GradientDrawable with chainable setters for fill colour, stroke and corner radii, normally
 * created through the build factories, which also set a rectangle shape. Each setter stores its
 * value in a field and applies it at once, so stroke width and stroke colour are always re-applied
 * together from the stored pair. A colour argument of 0 is replaced by white, so fully transparent
 * black cannot be set through these setters.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 圆角矩形背景
 */

public class RectFDrawable extends GradientDrawable {
    /**
     * Field initializers run before the constructor bodies, so these defaults are already in place
     * when the constructors call setSolidColor.
     */
    private int default_solid_color = Color.parseColor("#ffffff");
    private int default_stroke_color = Color.parseColor("#ffffff");

    // solid color
    private int solidColor;
    // stroke color
    private int strokeColor;
    // stroke width
    private int strokeWidth;
    // radius
    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RectFDrawable(){
        setSolidColor(default_solid_color);
    }

    public RectFDrawable(int solidColor){
        setSolidColor(solidColor);
    }

    public static RectFDrawable build(int solidColor){
        RectFDrawable drawable = new RectFDrawable(solidColor);
        drawable.setShape(GradientDrawable.RECTANGLE); // 矩形
        return drawable;
    }

    public static RectFDrawable build(){
        RectFDrawable drawable = new RectFDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE); // 矩形
        return drawable;
    }

    public RectFDrawable setSolidColor(int solidColor){
        if(solidColor==0){
            this.solidColor = default_solid_color;
        }else {
            this.solidColor = solidColor;
        }
        setColor(this.solidColor);
        return this;
    }

    public RectFDrawable setStrokeColor(int strokeColor){
        if(strokeColor==0){
            this.strokeColor = default_stroke_color;
        }else {
            this.strokeColor = strokeColor;
        }
        // Uses the stored width, which stays 0 until setStrokeWidth is called.
        setStroke(strokeWidth,this.strokeColor);
        return this;
    }

    public RectFDrawable setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
        // Uses the stored colour, which stays 0 until setStrokeColor is called, so calling
        // setStrokeWidth first gives a transparent stroke.
        setStroke(this.strokeWidth,strokeColor);
        return this;
    }

    public RectFDrawable setRadius(float radius){
        this.radius = radius;
        setCornerRadius(radius);
        return this;
    }

    public RectFDrawable setRadius(float topLeftRadius,
                                   float topRightRadius,
                                   float bottomLeftRadius,
                                   float bottomRightRadius){
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        // GradientDrawable reads radii as x,y pairs going clockwise from the top-left, so the
        // bottom-left pair goes last even though it is the third parameter.
        setCornerRadii(new float[]{
                this.topLeftRadius,this.topLeftRadius,
                this.topRightRadius,this.topRightRadius,
                this.bottomRightRadius,this.bottomRightRadius,
                this.bottomLeftRadius,this.bottomLeftRadius
        });
        return this;
    }
}
