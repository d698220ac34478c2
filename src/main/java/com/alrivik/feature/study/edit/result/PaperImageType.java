/*
 * Int constants naming the kinds of page image: original and corrected captures, filter outputs,
 * art and painting effects, and special modes. No two constants share a value, but several overlap
 * as bits. For example, 7 holds 1, 2 and 4, and 0x0801 holds 0x0800 and 1. Values should therefore
 * be compared by equality rather than combined as masks.
 */
package com.alrivik.feature.study.edit.result;

public @interface PaperImageType {
    /**
     * 修复前的原图
     */
    int CORRECT_UI_LOADING_IMAGE = 10001;

    /**
     * 修复前的原图备份
     */
    int CORRECT_BACKUP = 10002;

    /**
     * 原始拍摄的图片
     */
    int TYPE_ORIGIN = 0;


    /**
     * 将原始图片矫正
     */
    int TYPE_CORRECT = 1;


    /**
     * 矫正的二值化图片
     */
    int TYPE_BINARIZATION_FILTER = 2;


    /**
     * 矫正的 二值化有颜色的图片
     */
    int TYPE_WORK_FILTER = 3;


    /**
     * 矫正的灰色滤镜图片
     */
    int TYPE_GRAY_FILTER = 4;


    /**
     * 自动滤镜
     */
    int TYPE_AUTO_FILTER = 5;

    /**
     * 压缩的原始图片
     */
    int TYPE_ORIGIN_COMPRESS = 7;

    /**
     * 增强亮度的图片
     */
    int TYPE_ENHANCEMEN_FILTER = 8;


    /**
     * 提亮滤镜
     */
    int TYPE_BRIGHTENING_FILTER = 16;


    int TYPE_RECTIFICATION = 32;

    /**
     * 移除水印模式
     */
    int TYPE_REMOVE_WATERMARK = 64;

    /**
     * 去摩尔纹模式
     */
    int TYPE_DE_SCREEN = 128;

    int TYPE_SCREEN_SHOT = 512;

    /**
     * PRINTER, 0x0801, sits in the 0x08xx block beside TYPE_SHADOW_REMOVER at 0x0800.
     */
    int PRINTER = 0x0801;

    /**
     * 暗影消除
     */
    int TYPE_SHADOW_REMOVER = 0x0800;

    /**
     * 艺术处理-提亮阴影
     */
    int ART_POP_SHADOW = 0x0802;

    /**
     * 艺术处理-色彩增强
     */
    int ART_COLOR_ENHANCE = 0x0803;

    /**
     * 艺术处理-暖调
     */
    int ART_VIVID_WARM = 0x0804;


    /**
     * 艺术处理-冷调
     */
    int ART_VIVID_COOL = 0x0805;

    /**
     * 艺术体验-美食
     */
    int ART_VIVID_FOOD = 0x0806;

    /**
     * 艺术体验-风景
     */
    int ART_VIVID_LANDSCAPE = 0x0807;

    /**
     * 艺术体验-人像
     */
    int ART_VIVID_HUMAN = 0x0808;

    /**
     * 艺术体验-证件照
     */
    int CERTIFICATE = 0x0809;

    /**
     * 艺术体验-梦幻美食
     */
    int ART_FANTASTIC_FOOD = 0x080a;

    /**
     * 艺术体验-梦幻风景
     */
    int ART_FANTASTIC_LANDSCAPE = 0x080b;

    /**
     * 艺术体验-梦幻人像
     */
    int ART_FANTASTIC_HUMAN = 0x080c;



    /**
     * 艺术画-提亮模式
     */
    int PAINTING_BRIGHTEN = 0x080d;

    /**
     * 艺术画-漫画线稿模式
     */
    int PAINTING_LINE_ART = 0x080e;

    /**
     * 艺术画-色彩增强
     */
    int PAINTING_COLOR_ENHANCE = 0x080f;


    /**
     * 艺术画-素描模式
     */
    int PAINTING_SKETCH = 0x0810;

    /**
     * 艺术画-卡通模式
     */
    int PAINTING_CARTOON = 0x0811;


    /**
     * 智能擦写
     */
    int TYPE_WIPE_WRITE = 0x0400;



    /**
     * 去除答案轨迹
     */
    int REMOVE_ANSWER = 0x0819;


    /**
     * 全面屏增强
     */
    int SCREEN_ENHANCE = 0x0818;

    /**
     * TEST_ONLY_FILTER, 10000, lies just below CORRECT_UI_LOADING_IMAGE and CORRECT_BACKUP at
     * 10001 and 10002.
     */
    int TEST_ONLY_FILTER = 10000;

    /**
     * PAINTING_TONER_SAVING is 0x0402, a value distinct from TYPE_TONER_SAVE at 0x0100 and next to
     * TYPE_WIPE_WRITE at 0x0400.
     */
    int PAINTING_TONER_SAVING = 0x0402;

    /**
     * 抗反光模式
     */
    int PAINTING_DRAWING_ANTI_GLARE = 0x0812;

    /**
     * 未获取到滤镜
     */
    int TYPE_UNKNOWN = -1;



    /**
     * 省墨模式
     */
    int TYPE_TONER_SAVE = 0x0100;
}
