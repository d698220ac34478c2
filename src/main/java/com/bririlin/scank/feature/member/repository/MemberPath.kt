/*
 * Defines relative API path strings, each starting with a slash, for member and pay order
 * requests.
 */
package com.bririlin.scank.feature.member.repository

const val MEMBER_SKU_PATH     = "/api/member/v1/center"

const val PRE_CREATE_PATH = "/api/payorder/v1/precreate"  //下单

const val ORDER_STATUS_PATH = "/api/payorder/v1/order/query"  //查询订单

const val MEMBER_INFO_PATH = "/api/dTUYf/Mtydd"
