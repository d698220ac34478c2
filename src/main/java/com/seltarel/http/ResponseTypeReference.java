/*
 * Captures BaseResponse<Object> as a full generic type so that fastjson keeps its type argument
 * when parsing.
 */
package com.seltarel.http;

import com.alibaba.fastjson.TypeReference;
import com.seltarel.data.BaseResponse;

class ResponseTypeReference extends TypeReference<BaseResponse<Object>> {}
