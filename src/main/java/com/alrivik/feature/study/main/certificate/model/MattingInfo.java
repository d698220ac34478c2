/*
 * Holds a JSON matting result parsed with fastjson. It carries a success flag, face key points,
 * Euler angles, transform, crop and padding arrays, normalized key-point and box strings, a pose
 * class, a looking-at-view flag, string maps for statistics and selected beauty parameters, a
 * skip-filter flag and an error code. Field names differ from some JSON keys, for example
 * new_standard_crop_params binds to newStandardParams.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;

public class MattingInfo {
    @JSONField(name = "success")
    public boolean success;

    @JSONField(name = "face_keypoints")
    public ArrayList<ArrayList<Float>> face_keypoints;

    @JSONField(name = "euler_angles")
    public float[] euler_angles;

    @JSONField(name = "cloth_trans_matrix")
    public float[] clothTransMatrix;

    @JSONField(name = "new_params")
    public float[] new_params;

    @JSONField(name = "new_standard_crop_params")
    public float[] newStandardParams;

    @JSONField(name = "padding_info")
    public float[] padding_info;

    @JSONField(name = "padding_info_correct")
    public float[] padding_info_correct;

    @JSONField(name = "ret_face_keypoints_norm_string")
    public String ret_face_keypoints_norm_string;

    @JSONField(name = "ret_face_keypoints_norm_correct_string")
    public String ret_face_keypoints_norm_correct_string;

    @JSONField(name = "ret_face_bbox_norm_string")
    public String ret_face_bbox_norm_string;

    @JSONField(name = "pose_cls")
    public String pose_cls;

    @JSONField(name = "is_look_at_view")
    public boolean is_look_at_view;

    @JSONField(name = "sta")
    public HashMap<String, String> sta;

    @JSONField(name = "select_beauty_params")
    public HashMap<String, String> beautyParams;

    /**
     * Stays false when the JSON omits the key.
     */
    @JSONField(name = "skip_filter")
    public boolean skip_filter = false;

    @JSONField(name = "error_code")
    public String error_code;

}
