package com.seltarel.data.note;

/**
 * The data of a like / unlike reply (BaseResponse&lt;LikeResponse&gt;). LikeManager only checks the envelope's code and
 * no caller reads a field of the data, so it declares none.
 */
public class LikeResponse {
}
