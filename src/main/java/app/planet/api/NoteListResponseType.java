package app.planet.api;

import com.alibaba.fastjson.TypeReference;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.note.NoteData;

// 辅助类：处理 BaseResponse<NoteData>
class NoteListResponseType extends TypeReference<BaseResponse<NoteData>> {}
