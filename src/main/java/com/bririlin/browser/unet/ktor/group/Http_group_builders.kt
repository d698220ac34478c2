package com.bririlin.browser.unet.ktor.group

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Url

/**
 * Ktor HTTP 客户端 - 扩展函数
 *
 * 为 [HttpGroupClient] 提供便捷的 HTTP 请求扩展函数，分为：
 * 1. **基础请求** — [request]/[prepareRequest] 基础方法
 * 2. **便捷请求** — [get]/[post]/[put]/[delete] 等 REST 方法快捷调用
 * 3. **准备请求** — prepareXxx 系列，返回 [HttpStatement]
 *
 * 每种 HTTP 方法都支持 3 种调用方式：
 * - `method(builder)` — 使用预构建的 [HttpRequestBuilder]
 * - `method { Lambda }` — 在 Lambda 内配置请求
 * - `method(url) { Lambda }` — URL + 可选 Lambda
 *
 * 便捷方法在执行配置 Lambda 之后才设置请求方法。
 */

/**
 * 执行预构建请求
 *
 * @param builder [HttpRequestBuilder] 实例（默认空构建器）
 * @return [HttpResponse]
 */
public suspend fun HttpGroupClient.request(builder: HttpRequestBuilder = HttpRequestBuilder()): HttpResponse {
    // The builder is handed on as is, with no method applied here. Whatever method the builder
    // already holds is used, and a default HttpRequestBuilder() keeps the builder's own default
    // method. The builder-taking overloads such as get(builder) change the caller's builder in
    // place before reaching this call. A builder reused afterwards keeps the method they set.
    return executeRequest(builder)
}

/**
 * 执行 DSL Lambda 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.request(block: HttpRequestBuilder.() -> Unit): HttpResponse {
    // A new builder is created on each call, so nothing carries over between calls. The block sees
    // a builder with default values only.
    return request(HttpRequestBuilder().apply(block))
}

/**
 * 执行 URL DSL 请求
 *
 * @param urlString URL 字符串
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.request(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(HttpRequestBuilder().apply { url(urlString) }.apply(block))

/**
 * 执行 URL 请求
 *
 * @param url [Url] 目标地址
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.request(
    url: Url,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(HttpRequestBuilder().apply { url(url) }.apply(block))

/**
 * 构建请求
 *
 * @param block 请求配置 Lambda
 * @return 配置后的 [HttpRequestBuilder]
 */
public fun request(block: HttpRequestBuilder.() -> Unit): HttpRequestBuilder = HttpRequestBuilder().apply(block)

/**
 * 准备请求（返回 [HttpStatement] 供延迟执行）
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]（需调用 execute() 执行）
 */
public suspend fun HttpGroupClient.prepareRequest(builder: HttpRequestBuilder = HttpRequestBuilder()): HttpStatement {
    // Same contract as request(builder), except the request is only prepared here. The returned
    // HttpStatement still has to be executed.
    return executePrepareRequest(builder)
}

/**
 * 准备 DSL 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareRequest(block: HttpRequestBuilder.() -> Unit): HttpStatement {
    // A new builder is created on each call. The block is applied before the builder is handed to
    // prepareRequest(builder).
    return prepareRequest(HttpRequestBuilder().apply(block))
}

/**
 * 准备 URL DSL 请求
 *
 * @param urlString URL 字符串
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareRequest(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement = prepareRequest(HttpRequestBuilder().apply { url(urlString) }.apply(block))

/**
 * 准备 URL 请求
 *
 * @param url [Url] 目标地址
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareRequest(
    url: Url,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement = prepareRequest(HttpRequestBuilder().apply { url(url) }.apply(block))

// ============================================================================
// GET 方法
// ============================================================================

/**
 * GET 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.get(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Get }

/**
 * GET 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.get(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    // The block runs first on a fresh builder. It may set the URL, headers and body, but not the
    // method.
    block()
    // Assigned after block() runs, so any method the block sets is overwritten. A call to get
    // always sends GET, whatever the block configured.
    method = HttpMethod.Get
}

/**
 * GET 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.get(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Get })

// ============================================================================
// POST 方法
// ============================================================================

/**
 * POST 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.post(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Post }

/**
 * POST 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.post(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    block()
    // Assigned after block(), so POST wins over any method the block set.
    method = HttpMethod.Post
}

/**
 * POST 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.post(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Post })
    
// ============================================================================
// PUT 方法
// ============================================================================

/**
 * PUT 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.put(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Put }

/**
 * PUT 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.put(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    block()
    // Assigned after block(), so PUT wins over any method the block set.
    method = HttpMethod.Put
}

/**
 * PUT 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.put(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Put })

// ============================================================================
// PATCH 方法
// ============================================================================

/**
 * PATCH 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.patch(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Patch }

/**
 * PATCH 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.patch(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    block()
    // Assigned after block(), so PATCH wins over any method the block set.
    method = HttpMethod.Patch
}

/**
 * PATCH 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.patch(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Patch })

// ============================================================================
// DELETE 方法
// ============================================================================

/**
 * DELETE 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.delete(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Delete }

/**
 * DELETE 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.delete(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    block()
    // Assigned after block(), so DELETE wins over any method the block set.
    method = HttpMethod.Delete
}

/**
 * DELETE 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.delete(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Delete })

// ============================================================================
// HEAD 方法
// ============================================================================

/**
 * HEAD 请求（仅返回响应头，不返回响应体）
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.head(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Head }

/**
 * HEAD 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.head(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    block()
    // Assigned after block(), so HEAD wins over any method the block set.
    method = HttpMethod.Head
}

/**
 * HEAD 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.head(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Head })

// ============================================================================
// OPTIONS 方法
// ============================================================================

/**
 * OPTIONS 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.options(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpResponse = request(urlString) { block(); method = HttpMethod.Options }

/**
 * OPTIONS 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.options(block: HttpRequestBuilder.() -> Unit): HttpResponse = request {
    block()
    // Assigned after block(), so OPTIONS wins over any method the block set.
    method = HttpMethod.Options
}

/**
 * OPTIONS 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpResponse]
 */
public suspend inline fun HttpGroupClient.options(builder: HttpRequestBuilder): HttpResponse =
    request(builder.apply { this.method = HttpMethod.Options })

// ============================================================================
// 准备（PREPARE）模式 — 返回 HttpStatement，延迟执行
// ============================================================================

/**
 * 准备 GET 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareGet(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // The method is assigned after the caller's block, so prepareGet always yields a GET
        // statement even if the block set another method. The URL given as urlString is applied
        // before the block, so the block can still replace it.
        method = HttpMethod.Get
    }
/**
 * 准备 GET 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareGet(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        // Assigned after block(), so the prepared statement is always GET.
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Get
    }
/**
 * 准备 GET 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareGet(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Get })
    
/**
 * 准备 POST 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePost(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // Assigned after block(), so the prepared statement is always POST.
        method = HttpMethod.Post
    }
/**
 * 准备 POST 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePost(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Post
    }
/**
 * 准备 POST 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePost(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Post })
    
/**
 * 准备 PUT 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePut(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // Assigned after block(), so the prepared statement is always PUT.
        method = HttpMethod.Put
    }
/**
 * 准备 PUT 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePut(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Put
    }
/**
 * 准备 PUT 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePut(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Put })
    
/**
 * 准备 PATCH 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePatch(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // Assigned after block(), so the prepared statement is always PATCH.
        method = HttpMethod.Patch
    }
/**
 * 准备 PATCH 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePatch(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Patch
    }
/**
 * 准备 PATCH 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.preparePatch(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Patch })
    
/**
 * 准备 HEAD 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareHead(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // Assigned after block(), so the prepared statement is always HEAD.
        method = HttpMethod.Head
    }
/**
 * 准备 HEAD 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareHead(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Head
    }
/**
 * 准备 HEAD 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareHead(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Head })
    
/**
 * 准备 DELETE 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareDelete(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // Assigned after block(), so the prepared statement is always DELETE.
        method = HttpMethod.Delete
    }
/**
 * 准备 DELETE 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareDelete(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Delete
    }
/**
 * 准备 DELETE 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareDelete(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Delete })
    
/**
 * 准备 OPTIONS 请求
 *
 * @param urlString URL 字符串
 * @param block 可选配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareOptions(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = { }
): HttpStatement =
    prepareRequest(urlString) {
        block()
        // Assigned after block(), so the prepared statement is always OPTIONS.
        method = HttpMethod.Options
    }
/**
 * 准备 OPTIONS 请求
 *
 * @param block 请求配置 Lambda
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareOptions(block: HttpRequestBuilder.() -> Unit): HttpStatement =
    prepareRequest {
        block()
        // Overrides any method set inside block.
        method = HttpMethod.Options
    }
/**
 * 准备 OPTIONS 请求
 *
 * @param builder [HttpRequestBuilder] 实例
 * @return [HttpStatement]
 */
public suspend inline fun HttpGroupClient.prepareOptions(builder: HttpRequestBuilder): HttpStatement =
    prepareRequest(builder.apply { method = HttpMethod.Options })
