/*
 * Empty class: it declares no fields or methods, so its instances carry no data.
 */
package com.alrivik.feature.study.userop.data;

public class SKAssistResultInfo {
}
