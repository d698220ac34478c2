package app.planet.api;

import com.alibaba.fastjson.TypeReference;
import com.seltarel.data.BaseResponse;

// 辅助类：处理通用对象
class ObjectResponseType extends TypeReference<BaseResponse<Object>> {}
