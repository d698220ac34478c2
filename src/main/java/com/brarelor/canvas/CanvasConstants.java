/*
 * String keys for canvas processing modes; several values differ from their field names, such as
 * ELIMINATE being "erase" and REPAINT being "part_redraw".
 */
package com.brarelor.canvas;

public class CanvasConstants {
   public static final String AICHANGE = "aichange";
   /**
    * 扩图
    */
   public static final String EXPAND_ID = "expand";
   /**
    * 消除
    */
   public static final String  ELIMINATE= "erase";
   /**
    * 抠图
    */
   public static final String MATTING = "matting";
   /**
    * 重绘
    */
   public static final String REPAINT = "part_redraw";
   public static final String HD_ID = "super_resolution";
   public static final String RESIZE = "resize";
}
