package app.planet.api;

import com.alibaba.fastjson.TypeReference;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.planet.PlanetDetailData;

// 辅助类：处理 BaseResponse<PlanetDetailData>
class PlanetDetailResponseType extends TypeReference<BaseResponse<PlanetDetailData>> {}
