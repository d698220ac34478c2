/*
 * A parsed network response type with an Object payload and no members.
 */
package com.veltatix.editor.common.asset;

import app.net.response.ParsedResponse;

class AssetDownloadToken extends ParsedResponse<Object> {

}
