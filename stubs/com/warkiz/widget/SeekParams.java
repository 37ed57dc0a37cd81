// Stand-in for IndicatorSeekBar's SeekParams (com.github.warkiz.widget:indicatorseekbar).
package com.warkiz.widget;

public class SeekParams {
    public int progress;
}
