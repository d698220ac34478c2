package oss;

/**
 * 没有关注返回数据的空结果, 返回仅包括
 * statusCode, headers, requestId
 */
public class OssEmptyResult extends OssResult {}
