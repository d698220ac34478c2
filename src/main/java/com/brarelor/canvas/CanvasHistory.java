/*
 * Plain mutable snapshot of canvas state; the two strings start empty, the selection counters
 * start at zero, and every array and map stays null until assigned.
 */
package com.brarelor.canvas;

import java.util.HashMap;

public class CanvasHistory {
    public String canvasData = "";
    public byte[] matingMainBody;
    public byte[] matingMap;
    public byte[] matingMask;
    public HashMap<Integer,Integer> panoramaMap;
    public byte[] panoramaMask;
    HashMap<Integer, Integer> redrawMap;
    byte[] redrawMask;
    public String cutBitmapBase64 = "";
    int selectWater = 0;
    int selectHuman = 0;
    public byte[] waterMask;
}
