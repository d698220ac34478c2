package app.planet.api;

import com.alibaba.fastjson.TypeReference;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.note.LikeResponse;

// 辅助类：处理 BaseResponse<LikeResponse>
class LikeResponseType extends TypeReference<BaseResponse<LikeResponse>> {}
