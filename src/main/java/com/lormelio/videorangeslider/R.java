package com.lormelio.videorangeslider;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int leftThumbDrawable = 0x7f03028f;
    public static final int leftThumbIndex = 0x7f030290;
    public static final int lineColor = 0x7f030294;
    public static final int lineHeight = 0x7f030295;
    public static final int maskColor = 0x7f0302b9;
    public static final int rightThumbDrawable = 0x7f03037d;
    public static final int rightThumbIndex = 0x7f03037e;
    public static final int thumbWidth = 0x7f030422;
    public static final int tickCount = 0x7f030426;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] RangeSlider = {
      0x7f03028f, 0x7f030290, 0x7f030294, 0x7f030295,
      0x7f0302b9, 0x7f03037d, 0x7f03037e, 0x7f030422,
      0x7f030426, 0x7f030461
    };
    public static final int RangeSlider_leftThumbDrawable = 0;
    public static final int RangeSlider_leftThumbIndex = 1;
    public static final int RangeSlider_lineColor = 2;
    public static final int RangeSlider_lineHeight = 3;
    public static final int RangeSlider_maskColor = 4;
    public static final int RangeSlider_rightThumbDrawable = 5;
    public static final int RangeSlider_rightThumbIndex = 6;
    public static final int RangeSlider_thumbWidth = 7;
    public static final int RangeSlider_tickCount = 8;
    public static final int RangeSlider_values = 9;
  }
}
