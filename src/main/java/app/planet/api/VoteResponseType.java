package app.planet.api;

import com.alibaba.fastjson.TypeReference;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.note.VoteResponse;

// 辅助类：处理 BaseResponse<VoteResponse>
class VoteResponseType extends TypeReference<BaseResponse<VoteResponse>> {}
