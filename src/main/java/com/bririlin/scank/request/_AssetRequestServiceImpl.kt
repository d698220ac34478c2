/*
 * Implements AssetRequestService as a set of suspend POST calls, all built the same way through
 * one shared KtorfitConverterHelper. Each call converts the body map to OutgoingContent and builds
 * TypeData naming the expected KtorfitResponse type. It then runs the helper's suspendRequest with
 * a builder block that sets the method, the URL with chid, the headers and the body. The helper is
 * created once per instance from the Ktorfit passed in, while baseUrl is read again on every call.
 * The InternalAPI opt-in covers the direct writes to the builder's body and bodyType.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package com.bririlin.scank.request

import de.jensklingenberg.ktorfit.Ktorfit as KtorfitClientBuilder
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.feature.asset.model.AssetFixFolderData
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.model.AssetResponse
import com.bririlin.scank.feature.asset.model.SimilarAssetsData
import com.bririlin.scank.feature.asset.model.SourceCountBean
import com.bririlin.scank.feature.asset.model.TaskInfoData
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper
import io.ktor.http.HttpMethod as RequestMethod
import io.ktor.http.takeFrom
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import model.AssetInfo2
import io.ktor.util.reflect.TypeInfo
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import kotlin.reflect.typeOf

/**
 * Each call wraps the receiver Ktorfit in a new _AssetRequestServiceImpl, so services made from
 * different Ktorfit instances use different base URLs and converter helpers.
 */
public fun KtorfitClientBuilder.createAssetRequestService(): AssetRequestService = _AssetRequestServiceImpl(this)

/**
 * Every endpoint in this service follows one pattern. It is a POST to a fixed path under
 * baseUrl(), with the chid query parameter, the caller's headers plus a JSON Content-Type, and the
 * body map converted to OutgoingContent. The methods differ only in path and response type. A change to the
 * shared steps has to be repeated in each method to keep them consistent.
 */
public class _AssetRequestServiceImpl(
  private val _ktorfit: KtorfitClientBuilder,
) : AssetRequestService {
  // Shared by every method for both body conversion and running the request. It is bound to
  // _ktorfit, so the converters it applies come from that same instance.
  private val _helper: KtorfitConverterHelper = KtorfitConverterHelper(_ktorfit)

  // Posts the body and decodes the reply as KtorfitResponse<Response<AssetItem>>. Its steps are
  // annotated here once, and the later methods repeat them with only the path and the response
  // type changed.
  override suspend fun requestAddFile(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetItem>> {
    // The body map is handed to the converter together with its runtime class and the target class
    // OutgoingContent. The result is cast with as OutgoingContent?, so a null result passes through and selects the
    // fallback branch further down. A non-null value of another type would throw
    // ClassCastException here, before any request is built.
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetItem>>>() } catch (e: Throwable) { null }),
    )
    // suspendRequest runs the builder block and returns a nullable result. The trailing !! turns a
    // null result into a NullPointerException instead of a null return.
    return _helper.suspendRequest<KtorfitResponse<Response<AssetItem>>>(typeData) request@{
      // parse returns the predefined Post method for "POST". A different spelling would produce a
      // new custom method instead.
      this.method = RequestMethod.parse("POST")
      url {
        // takeFrom replaces the whole URL, including any query parameters, so it has to run before
        // chid is added. The base URL is joined with no separator: a base of root/ gives
        // root/api/..., so the slash has to come from baseUrl.
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/dPi4485JtGvQ5OJ")
        // parameter is called on the labeled request builder and appends to its URL parameters.
        // chid is a non-null String, so the check always passes and chid is sent on every call, as
        // chid= when it is empty.
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        // Caller headers are added first, in the map's iteration order. Here headers.entries reads
        // the method's parameter map, not the builder.
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        // append adds a value rather than replacing one. A Content-Type in the caller's map
        // therefore leaves the header with two values.
        append("Content-Type", "application/json")
      }
      // This branch pairs body and typeInfo, and they must stay matched. When conversion gave
      // null, the body is the shared NullBody value and an explicit TypeInfo for OutgoingContent is set with it.
      // When conversion succeeded, typeInfo is cleared so the converted value is sent as it is.
      // Changing one assignment without the other leaves a body described by the wrong type.
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          // The converted OutgoingContent value is sent without an explicit TypeInfo.
          this.bodyType = null
      }
    }!!
  }

  // Identical to requestAddFile, including the Response<AssetItem> reply type, except for the last
  // path segment. A change to the shared steps has to be made in both.
  override suspend fun requestAddFileDir(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetItem>> {
    // body::class is the map's runtime class, for example LinkedHashMap for a map built with
    // mutableMapOf, not the Map interface.
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetItem>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetItem>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        // Uses the same first path segment as requestAddFile and most endpoints here. Only the
        // final segment differs.
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/Ae50vwZHeUrwPKT")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Posts under a first path segment shared only with requestRemoveFileFromAsset and
  // requestUnbindFileFromAsset, and decodes KtorfitResponse<Response<AssetInfo2>>.
  override suspend fun requestAddFileToAsset(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    // The reified type argument of suspendRequest and the type passed to typeOf for typeData must
    // name the same type. Otherwise the response converter is chosen by one type and the result is
    // typed as another.
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/K0lNv1MUqGbGLGX/P4juv8hDcXOgNLx")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // The only endpoint under its own first path segment. Its reply type is Response<AssetInfo2>, as
  // in requestAddFileToAsset.
  override suspend fun requestCommonExport(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      // Within the builder only one order matters: takeFrom before parameter. The method and
      // header steps can move without changing the request.
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Same shape and reply type as requestAddFile, with a different last path segment.
  override suspend fun requestCopyFile(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetItem>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetItem>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetItem>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/UXUg2wKnOnSKcvn")
        // When chid is an empty string the parameter is still added with an empty value, because
        // only null would skip it.
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // The reply type is Response<AssetInfo2>, not the AssetItem used by requestCopyFile just above.
  // Changing a reply type means editing both the typeOf argument and the suspendRequest type
  // argument together.
  override suspend fun requestDeleteFile(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes Response<AssetResponse>, the same reply type as requestPageQueryData.
  override suspend fun requestDeletePage(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetResponse>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetResponse>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetResponse>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/ES1cTMKvtUniU72")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        // With an empty headers map, this appended Content-Type is the only header this code sets.
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // The reply is a list: KtorfitResponse<Response<List<AssetFixFolderData>>>. The TypeInfo class
  // is still only KtorfitResponse::class, so the nested Response and List element types reach the
  // converter only through the KType. If typeOf fails, only the raw class remains.
  override suspend fun requestFixFolder(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<List<AssetFixFolderData>>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<List<AssetFixFolderData>>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<List<AssetFixFolderData>>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/OxJjzmJgDSMMo6j")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Same pattern with a Response<AssetInfo2> reply. No keys are added to the body here, so the map
  // holds exactly what the caller passes.
  override suspend fun requestMarkUsage(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/aikdPyLibTr81mp")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        // Because headers is a Map, each name appears once and yields one append. Repeated values
        // for one name cannot be passed through this parameter.
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Reply type is Response<AssetItem>, shared with requestAddFile, requestAddFileDir,
  // requestCopyFile, requestQueryDetailV2 and requestSupplyPic.
  override suspend fun requestMergeFile(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetItem>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetItem>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetItem>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/f8BVG7gGDVDHjbE")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Same pattern with a Response<AssetInfo2> reply and its own last path segment.
  override suspend fun requestModAssetPic(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    // As a suspend function, this has to be called from a coroutine. The request is sent inside
    // suspendRequest, after the body conversion and typeData above are done.
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/e2oaJIMLsriPP6D")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Same pattern with a Response<AssetInfo2> reply. Only the final path segment separates it from
  // requestModAssetPic.
  override suspend fun requestModifyAssetInfo(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/RgXIcafLFUNUKL4")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Same pattern with a Response<AssetInfo2> reply and its own last path segment.
  override suspend fun requestModifyTags(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/LHosIOvlv7UvIaL")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Same pattern with a Response<AssetInfo2> reply.
  override suspend fun requestMoveFile(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/tzaM7zEY53taI47")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Differs from requestMoveFile only in the last path segment. Both decode Response<AssetInfo2>.
  override suspend fun requestMoveTabFile(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes Response<AssetResponse>, the same reply type as requestDeletePage.
  override suspend fun requestPageQueryData(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetResponse>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetResponse>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetResponse>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/5cpB61qDsPb8fVv")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes Response<List<AssetItem>>, a list, while requestQueryDetailV2 decodes a single
  // Response<AssetItem>. A caller moving between them has to change how it reads the data.
  override suspend fun requestQueryDetail(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<List<AssetItem>>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<List<AssetItem>>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<List<AssetItem>>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/YlhjDh84bpFXDGj")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes a single Response<AssetItem>, unlike the List<AssetItem> reply of requestQueryDetail,
  // and posts to a different last path segment.
  override suspend fun requestQueryDetailV2(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetItem>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetItem>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetItem>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/URfeZX6rZ3MkCSvn")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes Response<SourceCountBean>, a reply type no other method here uses.
  override suspend fun requestQuerySourceFilter(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<SourceCountBean>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<SourceCountBean>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<SourceCountBean>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/Y8wDKS97TC11DD5")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Second of the three endpoints under the shared first path segment with requestAddFileToAsset.
  // It decodes Response<AssetInfo2>.
  override suspend fun requestRemoveFileFromAsset(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/K0lNv1MUqGbGLGX/wgOsnxfXm537ipK")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes Response<SimilarAssetsData>, a reply type no other method here uses.
  override suspend fun requestSimilarAssets(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<SimilarAssetsData>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<SimilarAssetsData>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<SimilarAssetsData>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/K4gegGOSmHnHGvQ")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Reply type is Response<AssetItem>, the same as requestAddFile.
  override suspend fun requestSupplyPic(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetItem>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetItem>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetItem>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/VhwTbdWDd1WpFr6")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Decodes Response<TaskInfoData>, a reply type no other method here uses.
  override suspend fun requestTaskInfo(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<TaskInfoData>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<TaskInfoData>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<TaskInfoData>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/qmWAqnZ0zgh7HAh/jr3jeUggki8b7aC")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }

  // Third endpoint under the first path segment shared with requestAddFileToAsset and
  // requestRemoveFileFromAsset. It decodes Response<AssetInfo2> like both of them.
  override suspend fun requestUnbindFileFromAsset(
    chid: String,
    body: Map<String, Any?>,
    headers: Map<String, String>,
  ): KtorfitResponse<Response<AssetInfo2>> {
    val bodyValue = _helper.convertParameterType(body, body::class, OutgoingContent::class) as OutgoingContent?
    // the KType is left null where it cannot be built at runtime
    val typeData = de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(
      typeInfo = TypeInfo(KtorfitResponse::class, try { typeOf<KtorfitResponse<Response<AssetInfo2>>>() } catch (e: Throwable) { null }),
    )
    return _helper.suspendRequest<KtorfitResponse<Response<AssetInfo2>>>(typeData) request@{
      this.method = RequestMethod.parse("POST")
      url {
        takeFrom("${_ktorfit.baseUrl}api/K0lNv1MUqGbGLGX/h7oj88e7utBiPeq")
        if (chid != null) this@request.parameter("chid", chid)
      }
      headers {
        for (header in headers.entries) {
          append(header.key, header.value)
        }
        append("Content-Type", "application/json")
      }
      if(bodyValue == null) {
          this.body = NullBody
          this.bodyType = TypeInfo(OutgoingContent::class, try { typeOf<OutgoingContent>() } catch (e: Throwable) { null })
      } else {
          this.body = bodyValue
          this.bodyType = null
      }
    }!!
  }
}
