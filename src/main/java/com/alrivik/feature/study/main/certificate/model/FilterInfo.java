/*
 * Holds a JSON result parsed with fastjson that carries a success flag, corrected face key points,
 * Euler angles, transform and padding arrays, normalized key-point and box strings, a string map
 * under "sta" and an error code. @Keep stops code shrinking from removing or renaming the class,
 * and the JSONField names fix the JSON keys.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class FilterInfo {
    @JSONField(name = "success")
    public boolean success;

    /**
     * Each inner list is one point's coordinates, as parsed from the JSON array of arrays.
     */
    @JSONField(name = "face_keypoints_correct")
    public ArrayList<ArrayList<Float>> face_keypoints_correct;

    @JSONField(name = "ret_face_keypoints_correct")
    public ArrayList<ArrayList<Float>> ret_face_keypoints_correct;

    @JSONField(name = "euler_angles")
    public float[] euler_angles;

    @JSONField(name = "cloth_trans_matrix")
    public float[] clothTransMatrix;

    @JSONField(name = "new_params_correct")
    public float[] new_params_correct;

    @JSONField(name = "padding_info_correct")
    public float[] padding_info_correct;

    @JSONField(name = "ret_face_keypoints_norm_correct_string")
    public String ret_face_keypoints_norm_correct_string;

    @JSONField(name = "ret_face_bbox_norm_correct_string")
    public String ret_face_bbox_norm_correct_string;

    @JSONField(name = "sta")
    public HashMap<String, String> sta;

    @JSONField(name = "error_code")
    public String error_code;

}
